package com.tencent.qqlive.qaduikit.feed.model;

/** The poster of a feed ad card. */
public class QAdPosterItem implements IQAdItem {
    public String mPosterImgUrl;
    public boolean mIsShowActionButton = true;
    public float cornerRadius;
}
