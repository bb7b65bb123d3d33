package com.tencent.qqlive.qaduikit.feed.model;

/** Where a touch on an ad went down and up, for the click report. */
public class QAdExtraInfo implements IQAdItem {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
}
