/*
 * Builds the parameters of the half-screen landing page for an immersive ad. The title, image URL,
 * vid and advertiser info are fixed values given to the constructor. The player window, aspect
 * ratio, small-player support and vertical-stream flag are read from the base class's mAdFeedInfo,
 * parsed as an AdImmersivePoster. Server sdtfrom is always null here.
 */
package com.tencent.qqlive.qadreport.adaction.splitpageaction;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.AdAdvertiserInfo;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdImmersivePoster;
import com.tencent.qqlive.protocol.pb.CustomPlayerWindow;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

public class QAdImmersiveSplitPageParamsGetter extends QAdSplitPageParamsBaseGetter {

    private String mVideoTitle;
    private String mVideoImgUrl;
    private String mVid;
    private AdAdvertiserInfo mAdvertiserInfo;

    private static final String TAG = "QAdImmersiveSplitPageParamsGetter";
    public QAdImmersiveSplitPageParamsGetter(Context context, int actionType, AdFeedInfo adFeedInfo, QAdStandardClickReportInfo.ClickExtraInfo
            extraInfo, long downloadStartTime, String videoTitle, String videoImgUrl, String vid,
                                             AdAdvertiserInfo adAdvertiserInfo, VideoReportInfo videoReportInfo) {
        super(context, actionType, adFeedInfo, extraInfo, downloadStartTime, videoReportInfo);

        mVideoTitle = videoTitle;
        mVideoImgUrl = videoImgUrl;
        mVid = vid;
        mAdvertiserInfo = adAdvertiserInfo;
    }

    /**
     * Parses the feed data again on every call, with no caching, so getAspectRatio,
     * getCustomPlayerWindow, getIsVerticalStream and isSupportSmallPlayer each parse again. Feed
     * info of any other data type logs a warning and gives null, which makes those getters fall
     * back.
     */
    private AdImmersivePoster getAdImmersivePoster(AdFeedInfo adFeedInfo){
        if((adFeedInfo == null)||(adFeedInfo.data_type != AdFeedDataType.AD_FEED_DATA_TYPE_IMMERSIVE_POSTER)){
            QAdLog.w(TAG, "adFeedInfo == null or data_type not equals AD_FEED_DATA_TYPE_IMMERSIVE_POSTER");
            return null;
        }
        return QAdPBParseUtils.parseAnyData(AdImmersivePoster.class, adFeedInfo.data);
    }

    @Override
    AdAdvertiserInfo getAdAdvertiserInfo() {
        return mAdvertiserInfo;
    }

    @Override
    public float getAspectRatio() {
        CustomPlayerWindow customPlayerWindow = getCustomPlayerWindow(getAdImmersivePoster(mAdFeedInfo));
        if (customPlayerWindow != null && customPlayerWindow.player_aspect_ratio != null) {
            return customPlayerWindow.player_aspect_ratio;
        }
        // The fallback is 16:9, about 1.778, used when parsing gave no poster, the poster has no
        // window, or the window has no ratio.
        return 16.0f / 9;
    }

    @Override
    public CustomPlayerWindow getCustomPlayerWindow() {
        return getCustomPlayerWindow(getAdImmersivePoster(mAdFeedInfo));
    }

    @Override
    String getImgUrl() {
        return mVideoImgUrl;
    }

    @Override
    public boolean getIsVerticalStream() {
        AdImmersivePoster adImmersivePoster = getAdImmersivePoster(mAdFeedInfo);
        // A missing poster, video info or flag all give false; the boxed flag is null-checked
        // before unboxing.
        return adImmersivePoster != null && adImmersivePoster.video_info != null
                && adImmersivePoster.video_info.is_vertical_stream != null && adImmersivePoster.video_info.is_vertical_stream;
    }

    @Override
    String getServerSdtfrom() {
        // Unlike the other getters, which fall back to an empty string, this one returns null.
        return null;
    }

    @Override
    String getVid() {
        return mVid;
    }

    @Override
    String getVideoTitle() {
        return mVideoTitle;
    }

    @Override
    public boolean isSupportSmallPlayer() {
        CustomPlayerWindow customPlayerWindow = getCustomPlayerWindow(getAdImmersivePoster(mAdFeedInfo));
        return customPlayerWindow != null && customPlayerWindow.support_small_player_window != null
                && customPlayerWindow.support_small_player_window;
    }

    /**
     * This private overload takes an already parsed poster, so one parse can serve one caller; it
     * returns null when the poster or its inner poster is absent.
     */
    private CustomPlayerWindow getCustomPlayerWindow(AdImmersivePoster adImmersivePoster) {
        if (adImmersivePoster != null && (adImmersivePoster.poster != null)){
            return adImmersivePoster.poster.player_window;
        }
        return null;
    }
}
