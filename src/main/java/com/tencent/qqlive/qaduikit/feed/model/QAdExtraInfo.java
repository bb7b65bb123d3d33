package com.tencent.qqlive.qaduikit.feed.model;

/** Where a touch on an ad went down and up, for the click report. */
public class QAdExtraInfo implements IQAdItem {
    public float downX;
    public float downY;
    public float upX;
    public float upY;
}
