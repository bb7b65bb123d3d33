package com.tencent.qadsdk.indad.storage.pojo;

import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;

/**
 * One ad order of an independent feed-ad answer: the ad and the feed index the server meant it for.
 */
public class QADFeedOrderWrapper {
    private final AdFeedListIndFeedInfo mFeedInfo;

    public QADFeedOrderWrapper(AdFeedListIndFeedInfo feedInfo) {
        mFeedInfo = feedInfo;
    }

    public AdFeedInfo getAdFeedInfo() {
        return mFeedInfo.ad_feed_info;
    }

    public int getIndex() {
        return mFeedInfo.index == null ? -1 : mFeedInfo.index;
    }
}
