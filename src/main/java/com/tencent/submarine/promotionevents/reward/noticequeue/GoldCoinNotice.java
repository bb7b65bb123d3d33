/*
 * Pairs a display params object with an action string that GoldCoinNoticeQueue matches against
 * "show" or "hide"; both are fixed at construction.
 */
package com.tencent.submarine.promotionevents.reward.noticequeue;

public class GoldCoinNotice {
    private GoldCoinNoticeParams params;
    private String action;

    public GoldCoinNotice(GoldCoinNoticeParams params, String action) {
        this.params = params;
        this.action = action;
    }

    public GoldCoinNoticeParams getParams() {
        return params;
    }

    public String getAction() {
        return action;
    }
}
