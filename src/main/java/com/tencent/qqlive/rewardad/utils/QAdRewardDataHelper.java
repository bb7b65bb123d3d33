package com.tencent.qqlive.rewardad.utils;

/**
 * Data helpers of the reward ads.
 */
public class QAdRewardDataHelper {

    /** The client time of a reward report, in seconds. */
    public static Long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
