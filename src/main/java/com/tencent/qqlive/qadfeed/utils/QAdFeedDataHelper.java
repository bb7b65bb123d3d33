package com.tencent.qqlive.qadfeed.utils;

import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedVideoPoster;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

/**
 * Reads the poster that a feed ad item carries in its data.
 */
public class QAdFeedDataHelper {
    public static AdFeedImagePoster createAdFeedImagePoster(AdFeedInfo feedInfo) {
        return feedInfo == null ? null : QAdPBParseUtils.parseAnyData(AdFeedImagePoster.class, feedInfo.data);
    }

    public static AdFeedVideoPoster createAdFeedVideoPoster(AdFeedInfo feedInfo) {
        return feedInfo == null ? null : QAdPBParseUtils.parseAnyData(AdFeedVideoPoster.class, feedInfo.data);
    }
}
