/*
 * On-demand sport card layout that narrows the poster the same way as the 3:2 variant. The height
 * is 9/16 of the width passed in, and the bottom style is fixed at 33.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 点播 落地页6 飞流 体育
 */
public class SportCardOnDemandLIRTNormal60FeedUIInfo extends SportCardForumDetailLIRTNormal60FeedUIInfo{
    private static final double heightRatio = 0.5625;

    private int marginLeftRight = QAdUIUtils.dip2px(12f);

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        // With width 1000 and a 36px margin, this is 928 * 0.6382 = 592.2, which truncates to 592.
        int offsetWidth = width - marginLeftRight * 2;
        return (int) (offsetWidth * 0.6382);
    }

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // 0.5625 is 9/16, so a width of 1600 gives 900.
        return (int) (width * heightRatio);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 33;
    }
}
