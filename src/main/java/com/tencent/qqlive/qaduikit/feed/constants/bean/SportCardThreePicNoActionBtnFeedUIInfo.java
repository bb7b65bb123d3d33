/*
 * Same grid and poster sizing as its parent. Only the bottom style for non-zero size types
 * changes, to 18.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * 推荐位C200
 * 不含跳转按钮
 */
public class SportCardThreePicNoActionBtnFeedUIInfo extends SportCardThreePicFeedUIInfo{
    @Override
    public int getBottomUIStyle(int uiSizeType) {
        if (uiSizeType == 0) {
            return 0;
        }
        return 18;
    }
}
