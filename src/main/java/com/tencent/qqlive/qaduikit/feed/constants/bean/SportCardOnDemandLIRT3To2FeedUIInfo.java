/*
 * On-demand sport card layout for a 3:2 poster. The width is the margin-reduced width scaled to
 * 63.82%, and the height is 66.1% of the width passed in. The bottom style is fixed at 35.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 点播 落地页3:2 飞流 体育
 */
public class SportCardOnDemandLIRT3To2FeedUIInfo extends SportCardForumDetailLIRT3To2FeedUIInfo {
    private static final double heightRatio = 0.661;

    private int marginLeftRight = QAdUIUtils.dip2px(12f);

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        // First removes 12dp from each side, then takes 63.82% of the remainder. With width 1000
        // and a 36px margin, this is 928 * 0.6382 = 592.2, which gives 592.
        int offsetWidth = width - marginLeftRight * 2;
        return (int) (offsetWidth * 0.6382);
    }

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // Uses the raw width argument, not the value from getPosterWidth, so 1000 gives 661.
        return (int) (width * heightRatio);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 35;
    }
}
