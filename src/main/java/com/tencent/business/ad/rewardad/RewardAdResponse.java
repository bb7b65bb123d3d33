package com.tencent.business.ad.rewardad;

/**
 * What a reward ad hands back to the page that asked for it: the play status (1 when the reward
 * was earned) and the reward's result, written out as JSON.
 */
public class RewardAdResponse {
    private final int status;
    private Object result;

    public RewardAdResponse(int status) {
        this.status = status;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
