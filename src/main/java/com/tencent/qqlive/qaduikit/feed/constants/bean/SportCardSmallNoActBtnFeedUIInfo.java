/*
 * Same 16:9 poster sizing as its parent. Only the bottom style for non-zero size types changes, to
 * 18.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * 体育推荐位，16:9的海报，无跳转按钮
 */
public class SportCardSmallNoActBtnFeedUIInfo extends SportCardSmallFeedUIInfo {

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        if (uiSizeType == 0) {
            return 0;
        }
        return 18;
    }
}
