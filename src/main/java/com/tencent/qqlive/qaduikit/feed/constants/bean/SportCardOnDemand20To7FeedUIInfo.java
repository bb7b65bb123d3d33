/*
 * Overrides the parent's sizing for this on-demand sport card. The poster width is the given width
 * minus a 12dp margin on each side, and its height is 35% of the width passed in. The bottom style
 * is fixed at 34 and the bottom height is fixed at -2.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 点播
 * 点播落地页竖 2:0.7
 */
public class SportCardOnDemand20To7FeedUIInfo extends SportCardForumDetail20To7FeedUIInfo{
    /**
     * Converted from dp once per instance, when the object is constructed.
     */
    private int marginLeftRight = QAdUIUtils.dip2px(12f);

    private static final double heightRatio = 0.35;

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 34;
    }

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // Scales whatever width the caller passes, not the margin-reduced width, so 1000 gives
        // 350.
        return (int) (width * heightRatio);
    }

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        return width - marginLeftRight * 2;
    }

    @Override
    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        // Returns -2 for every size type and extra data, instead of a computed height.
        return -2;
    }
}
