package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * Sports forum detail with a 7:2 poster.
 */
public class SportCardForumDetail7To2FeedUIInfo extends CommonFeedUIInfo {
    @Override
    int getPosterHeight(int uiSizeType, int width) {
        return getPosterWidth(uiSizeType, width) * 2 / 7;
    }
}
