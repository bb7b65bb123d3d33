/*
 * On-demand sport card layout for a horizontal poster. The width is the given width minus 12dp on
 * each side, and the height is 28.57% of the width passed in. The bottom style is fixed at 36 and
 * the bottom height is fixed at -2.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 点播落地页横图2:0.7 体育
 */
public class SportCardOnDemand7To2FeedUIInfo extends SportCardForumDetail7To2FeedUIInfo {
    private static final double heightRatio = 0.2857;
    private int marginLeftRight = QAdUIUtils.dip2px(12f);

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        // If 12dp converts to 36px, a width of 1000 gives 1000 - 72 = 928.
        return width - marginLeftRight * 2;
    }

    @Override
    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        return -2;
    }

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // For example, 1000 * 0.2857 = 285.7, which truncates to 285.
        return (int) (width * heightRatio);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 36;
    }
}
