package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * Sports forum detail with a 20:7 poster.
 */
public class SportCardForumDetail20To7FeedUIInfo extends CommonFeedUIInfo {
    @Override
    int getPosterHeight(int uiSizeType, int width) {
        return getPosterWidth(uiSizeType, width) * 7 / 20;
    }
}
