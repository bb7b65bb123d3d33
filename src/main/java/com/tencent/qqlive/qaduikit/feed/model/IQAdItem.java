package com.tencent.qqlive.qaduikit.feed.model;

/** The data a part of a feed ad card shows. */
public interface IQAdItem {
}
