/*
 * Layout for a sport card whose poster is the given width minus 32dp. The bottom style is 17
 * except for size type 0; everything else is inherited from CommonFeedUIInfo.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 飞流 16:9 横朴素
 */
public class SportCardNormaFeedUIInfo extends CommonFeedUIInfo {


    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        return width - QAdUIUtils.dip2px(32);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        // Size type 0 keeps bottom style 0.
        if (uiSizeType == 0) {
            return 0;
        }
        return 17;
    }
}
