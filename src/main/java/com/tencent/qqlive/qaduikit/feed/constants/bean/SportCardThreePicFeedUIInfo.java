/*
 * Describes a sport card with a poster strip plus a three-column grid of items. Through
 * IFeedItemUIInfo it supplies the item width and height, spacing, corner radius and column count
 * alongside the usual poster sizes. Item width splits the width into three columns separated by
 * two 3dp gaps. Item height equals the width it is given, so feeding it the item width yields
 * square items.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 推荐位C200
 */
public class SportCardThreePicFeedUIInfo extends CommonFeedUIInfo implements IFeedItemUIInfo{
    private static final int COLS = 3;
    /**
     * Poster height is this fraction of the width passed to getPosterHeight, so 1000 gives 219.
     */
    private final static float POSTER_RATIO = 0.2193f;
    private static final int ITEM_SPACE_HORIZONTAL = QAdUIUtils.dip2px(3);
    private final static int ITEM_RADIUS = QAdUIUtils.dip2px(4);

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // 海报图的高度
        return (int) (width * POSTER_RATIO) ;
    }

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        return width - QAdUIUtils.dip2px(32);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        if (uiSizeType == 0) {
            return 0;
        }
        return 17;
    }

    @Override
    public int getItemHeight(int width) {
        return width;
    }

    @Override
    public int getItemWidth(int width) {
        // With width 300 and a 9px gap, this is (300 - 18) / 3 = 94, and integer division drops
        // any remainder.
        return (width - ITEM_SPACE_HORIZONTAL * (COLS -1 ) )/ COLS;
    }

    @Override
    public int getSpaceVertical() {
        // Rows of items have no vertical gap.
        return 0;
    }

    @Override
    public int getItemRadius() {
        return ITEM_RADIUS;
    }

    @Override
    public int getItemColsCount() {
        return COLS;
    }

    @Override
    public int getSpaceHorizontal() {
        return ITEM_SPACE_HORIZONTAL;
    }
}
