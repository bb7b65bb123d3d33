/*
 * Sport card layout with a 16:9 poster. The width is the given width minus 32dp, and the bottom
 * style is 17 unless the size type is 0.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 体育推荐位，16:9的海报
 */
public class SportCardSmallFeedUIInfo extends CommonFeedUIInfo{

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // Dividing before multiplying drops the remainder first, so a width of 1000 gives 62 * 9 =
        // 558 rather than 562.
        return (width / 16) * 9;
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
}
