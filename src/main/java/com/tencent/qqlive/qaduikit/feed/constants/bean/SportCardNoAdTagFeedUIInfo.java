/*
 * Layout for a sport card variant. The poster spans the given width minus 32dp, and the bottom
 * style depends only on the size type; all other values are inherited from CommonFeedUIInfo.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 无广告标的体育卡片
 */
public class SportCardNoAdTagFeedUIInfo extends CommonFeedUIInfo {

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
       return width - QAdUIUtils.dip2px(32);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        // Size type 0 maps to bottom style 0, and every other size type gets 26.
        if (uiSizeType == 0) {
            return 0;
        }
        return 26;
    }
}
