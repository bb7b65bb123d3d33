package com.tencent.qqlive.qaduikit.feed.model;

/** An out-roll card that replaces the feed's own: its title and poster. */
public class QAdReplaceOutRollItem implements IQAdItem {
    public String mTitle;
    public String mPosterImgUrl;
}
