package com.tencent.qqlive.qaduikit.feed.constants.bean;

import android.view.ViewGroup;

/**
 * The size rules of a feed ad card style for a UI size type: by default the poster takes the card's width at 16:9,
 * the bottom bar is the channel's normal one (style 0) and the bottom and title take the height of their content.
 */
public class CommonFeedUIInfo {

    public int getPosterWidth(int uiSizeType, int width) {
        return width;
    }

    int getPosterHeight(int uiSizeType, int width) {
        return getPosterWidth(uiSizeType, width) * 9 / 16;
    }

    public int getBottomUIStyle(int uiSizeType) {
        return 0;
    }

    public float getBottomHeight(int uiSizeType, ExtraData extraData) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public float getTitleHeight(int uiSizeType, ExtraData extraData) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean needAdTagInPoster() {
        return false;
    }
}
