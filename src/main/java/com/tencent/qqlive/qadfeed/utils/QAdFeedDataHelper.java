package com.tencent.qqlive.qadfeed.utils;

import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedStyle;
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

    public static AdFeedCycleCardPoster createAdFeedCycleCardPoster(AdFeedInfo feedInfo) {
        return feedInfo == null ? null : QAdPBParseUtils.parseAnyData(AdFeedCycleCardPoster.class, feedInfo.data);
    }

    /** The card's layout style as the layout configs number it: the value of the item's feed_style. */
    public static int createAdFeedStyle(AdFeedInfo feedInfo) {
        AdFeedStyle style = feedInfo == null ? null : feedInfo.feed_style;
        return (style == null ? AdFeedStyle.AD_FEED_STYLE_UNKNOWN : style).getValue();
    }

    /** The form the ad is shown in (image, video, cycle card...): the value of the item's data_type. */
    public static int createAdFeedDataStyle(AdFeedInfo feedInfo) {
        AdFeedDataType type = feedInfo == null ? null : feedInfo.data_type;
        return (type == null ? AdFeedDataType.AD_FEED_DATA_TYPE_UNKNOWN : type).getValue();
    }

    public static boolean isVideoType(AdFeedInfo feedInfo) {
        return feedInfo != null && feedInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_VIDEO_POSTER;
    }
}
