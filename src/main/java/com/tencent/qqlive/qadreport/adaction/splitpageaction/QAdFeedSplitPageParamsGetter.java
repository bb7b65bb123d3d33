/*
 * Builds the parameters of the half-screen landing page for a feed ad. It draws on the feed's
 * AdFeedInfo, its image poster, advertiser info and strings the caller passes in. Fields are
 * filled either by the public constructor or by the Builder, which wraps the private constructor
 * and sets fields one by one; only the Builder can set the server sdtfrom. The player window,
 * image URL and title are read from mAdFeedImagePoster.poster. The aspect ratio and small-player
 * flag are derived from that window, falling back to 16:9 and false when it is missing. The split
 * page type is switched to slide for the submarine video search reward scene and otherwise left to
 * the base class.
 */
package com.tencent.qqlive.qadreport.adaction.splitpageaction;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.AdAdvertiserInfo;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdSplitPageType;
import com.tencent.qqlive.protocol.pb.CustomPlayerWindow;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;

import java.util.Map;

public class QAdFeedSplitPageParamsGetter extends QAdSplitPageParamsBaseGetter {

    private AdFeedInfo mAdFeedInfo;
    private AdAdvertiserInfo mAdAdvertiserInfo;
    private AdFeedImagePoster mAdFeedImagePoster;
    private String mVid;
    private String mServerSdtfrom;
    private Map<String, Object> mExtraVrParam;

    /**
     * Passes only the shared values to the base class; the Builder must then fill this class's own
     * fields, starting with mAdFeedInfo.
     */
    private QAdFeedSplitPageParamsGetter(Context context, int actionType, AdFeedInfo adFeedInfo,
                                         QAdStandardClickReportInfo.ClickExtraInfo extraInfo,
                                         long downloadStartTime, VideoReportInfo videoReportInfo) {
        super(context, actionType, adFeedInfo, extraInfo, downloadStartTime, videoReportInfo);
    }

    /**
     * mServerSdtfrom is not among these arguments, so getServerSdtfrom returns null for any
     * instance made with this constructor.
     */
    public QAdFeedSplitPageParamsGetter(Context context, int actionType, AdFeedInfo adFeedInfo,
                                        AdFeedImagePoster adFeedImagePoster,
                                        AdAdvertiserInfo adAdvertiserInfo, QAdStandardClickReportInfo.ClickExtraInfo extraReportInfo,
                                        long downloadStartTime, String vid, VideoReportInfo videoReportInfo, Map<String, Object> extraVrParam) {
        super(context, actionType, adFeedInfo, extraReportInfo, downloadStartTime, videoReportInfo);
        mVid = vid;
        mAdFeedInfo = adFeedInfo;
        mAdFeedImagePoster = adFeedImagePoster;
        mAdAdvertiserInfo = adAdvertiserInfo;
        mExtraVrParam = extraVrParam;
    }




    @Override
    AdAdvertiserInfo getAdAdvertiserInfo() {
        return mAdAdvertiserInfo;
    }

    @Override
    public AdOrderItem getAdOrderItem() {
        // Reads this class's own mAdFeedInfo field, so the result is null when it was left unset.
        if (mAdFeedInfo != null ) {
            return mAdFeedInfo.order_item;
        }
        return null;
    }

    @Override
    public float getAspectRatio() {
        CustomPlayerWindow customPlayerWindow = getCustomPlayerWindow();
        if (customPlayerWindow != null && customPlayerWindow.player_aspect_ratio != null) {
            return customPlayerWindow.player_aspect_ratio;
        }
        // The fallback is 16:9, about 1.778, used when the poster has no player window or the
        // window carries no ratio.
        return 16.0f / 9;
    }

    @Override
    public CustomPlayerWindow getCustomPlayerWindow() {
        // Both the poster wrapper and its inner poster must be present; otherwise callers such as
        // getAspectRatio see no window.
        if (mAdFeedImagePoster != null && mAdFeedImagePoster.poster != null) {
            return mAdFeedImagePoster.poster.player_window;
        }
        return null;
    }

    @Override
    public Map<String, Object> getExtraVrParam() {
        return mExtraVrParam;
    }

    @Override
    String getImgUrl() {
        if (mAdFeedImagePoster != null && mAdFeedImagePoster.poster != null) {
            return mAdFeedImagePoster.poster.image_url;
        }
        // Returns an empty string rather than null when there is no poster, so callers get a
        // non-null URL.
        return "";
    }

    @Override
    String getServerSdtfrom() {
        return mServerSdtfrom;
    }

    @Override
    protected AdSplitPageType getSplitPageType() {
        RewardAdSceneType adSceneType = getRewardAdSceneType();
        // For the submarine video search scene the page slides in; every other scene keeps
        // whatever type the base class chooses.
        if (adSceneType == RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_VIDEO_SEARCH) {
            return AdSplitPageType.AD_SPLIT_PAGE_TYPE_SLIDE;
        }

        return super.getSplitPageType();
    }

    @Override
    String getVid() {
        return mVid;
    }

    @Override
    String getVideoTitle() {
        if (mAdFeedImagePoster != null && mAdFeedImagePoster.poster != null) {
            return mAdFeedImagePoster.poster.title;
        }
        return "";
    }

    @Override
    public boolean isSupportSmallPlayer() {
        CustomPlayerWindow customPlayerWindow = getCustomPlayerWindow();
        // The flag is a boxed Boolean, so it is null-checked before unboxing to avoid a
        // NullPointerException; a missing flag counts as false.
        return customPlayerWindow != null && customPlayerWindow.support_small_player_window != null
                && customPlayerWindow.support_small_player_window;
    }


    /**
     * Wraps a single getter instance that each setter changes in place; build returns that same
     * object every time, so a setter called after build still changes the returned getter.
     */
    public static class Builder {

        private QAdFeedSplitPageParamsGetter feedSplitPageParamsGetter;

        public Builder(Context context, int actionType, AdFeedInfo adFeedInfo,
                       QAdStandardClickReportInfo.ClickExtraInfo extraInfo,
                       long downloadStartTime, VideoReportInfo videoReportInfo) {
            feedSplitPageParamsGetter = new QAdFeedSplitPageParamsGetter(context, actionType, adFeedInfo, extraInfo,
                    downloadStartTime, videoReportInfo);
            // The private constructor does not store the feed info in this class's own field, and
            // getAdOrderItem reads only that field, so it is assigned here.
            feedSplitPageParamsGetter.mAdFeedInfo = adFeedInfo;
        }

        public QAdFeedSplitPageParamsGetter build() {
            return feedSplitPageParamsGetter;
        }


        public Builder setAdAdvertiserInfo(AdAdvertiserInfo info) {
            feedSplitPageParamsGetter.mAdAdvertiserInfo = info;
            return this;
        }

        public Builder setAdFeedImagePoster(AdFeedImagePoster adFeedImagePoster) {
            feedSplitPageParamsGetter.mAdFeedImagePoster = adFeedImagePoster;
            return this;
        }


        public Builder setExtraVrParam(Map<String, Object> extraVrParam) {
            feedSplitPageParamsGetter.mExtraVrParam = extraVrParam;
            return this;
        }


        /**
         * This is the only way to fill mServerSdtfrom; without it getServerSdtfrom returns null.
         */
        public Builder setSdtfrom(String sdtfrom) {
            feedSplitPageParamsGetter.mServerSdtfrom = sdtfrom;
            return this;
        }

        public Builder setVid(String vid) {
            feedSplitPageParamsGetter.mVid = vid;
            return this;
        }
    }

}
