package com.tencent.qqlive.qaduikit.feed.model;

/** The data of a whole feed ad card: its poster and its bottom bar. */
public class QAdFeedDataInfo implements IQAdItem {
    public QAdPosterItem mPosterItem;
    public QAdBottomItem mBottomItem;
}
