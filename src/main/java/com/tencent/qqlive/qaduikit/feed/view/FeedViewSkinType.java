package com.tencent.qqlive.qaduikit.feed.view;

/** The skin a feed ad view is drawn in. */
public enum FeedViewSkinType {
    DEFAULT,
    DARK
}
