/*
 * Keeps the parent's poster width and changes only the bottom style for non-zero size types,
 * returning 18 instead of 17.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * 飞流 16:9 无跳转按钮
 */
public class SportCardNormalNoActBtnFeedUIInfo extends SportCardNormaFeedUIInfo {

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        if (uiSizeType == 0) {
            return 0;
        }
        return 18;
    }
}
