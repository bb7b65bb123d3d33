/*
 * Sport card layout with a 16:9 poster, a fixed 12dp bottom area and no title height. The poster's
 * width and height both subtract the same horizontal margin from FeedSportsNormalLayoutConfig, so
 * the two stay in a 16:9 ratio.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.uiconfig.FeedSportsNormalLayoutConfig;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 飞流 16:9 横朴素
 */
public class SportNormalFeedUIInfo extends CommonFeedUIInfo {
    private static final int BOTTOM_HEIGHT = 12;

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        return width - FeedSportsNormalLayoutConfig.ROOT_UI_MARGIN_LEFT_AND_RIGHT;
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        if (uiSizeType == 0) {
            return 0;
        }
        return 14;
    }

    @Override
    int getPosterHeight(int uiSizeType, int width) {
        // Multiplies before dividing. With width 1000 and a 40px margin, this is 960 * 9 / 16 =
        // 540.
        return (width - FeedSportsNormalLayoutConfig.ROOT_UI_MARGIN_LEFT_AND_RIGHT) * 9 / 16;
    }

    @Override
    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        return QAdUIUtils.dip2px(BOTTOM_HEIGHT);
    }

    @Override
    public float getTitleHeight(int uiSizeType, ExtraData extraData) {
        // The title takes no height for any size type.
        return 0;
    }
}
