package com.tencent.qqlive.qaduikit.feed.model;

/** The landing page's conversion component of a feed ad: its text. */
public class QADFeedConversionItem {
    public String text;
}
