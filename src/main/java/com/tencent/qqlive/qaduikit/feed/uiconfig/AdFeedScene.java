package com.tencent.qqlive.qaduikit.feed.uiconfig;

/**
 * Where a feed ad card is shown.
 */
public enum AdFeedScene {
    AD_FEED_SCENE_UNKNOWN,
    AD_FEED_USER_CENTER,
    AD_FEED_USER_CENTER_DOWNLOAD_PAGE
}
