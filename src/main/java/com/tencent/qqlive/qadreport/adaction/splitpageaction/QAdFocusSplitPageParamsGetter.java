/*
 * Builds the parameters of the half-screen landing page for a focus ad. The constructor parses
 * AdFeedInfo.data into an AdFocusPoster once, and almost every getter reads from that parsed
 * poster. Poster image fields give the player window, image URL and title. Video info gives the
 * vid, sdtfrom and vertical-stream flag. The finish mask gives the advertiser info. Each getter
 * null-checks the chain it walks and falls back to null, an empty string, false or a 16:9 ratio.
 * The order item comes straight from the feed info instead.
 */
package com.tencent.qqlive.qadreport.adaction.splitpageaction;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.AdAdvertiserInfo;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdPlayFinishMaskInfo;
import com.tencent.qqlive.protocol.pb.CustomPlayerWindow;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBParseUtils;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;

import java.util.Map;

public class QAdFocusSplitPageParamsGetter extends QAdSplitPageParamsBaseGetter {

    private AdFeedInfo mAdFeedInfo;

    private AdFocusPoster mAdPBFocusPoster;
    private Map<String, Object> mExtraVrParam;

    public QAdFocusSplitPageParamsGetter(Context context, int actionType, AdFeedInfo adFeedInfo,
                                         QAdStandardClickReportInfo.ClickExtraInfo extraInfo,
                                         long downloadStartTime, VideoReportInfo videoReportInfo, Map<String, Object> extraVrParam) {
        super(context, actionType, adFeedInfo, extraInfo, downloadStartTime, videoReportInfo);
        mAdFeedInfo = adFeedInfo;
        mExtraVrParam = extraVrParam;
        // Runs last in the constructor, so the poster is parsed once; later changes to
        // adFeedInfo.data are not seen by the getters.
        initData(adFeedInfo);
    }

    private void initData(AdFeedInfo adFeedInfo) {
        // With no feed info the poster stays null, and every poster-based getter returns its
        // fallback.
        if (adFeedInfo == null) {
            return;
        }
        mAdPBFocusPoster = PBParseUtils.parseAnyData(AdFocusPoster.class, adFeedInfo.data);
    }

    @Override
    AdAdvertiserInfo getAdAdvertiserInfo() {
        // The whole chain down to action_title must exist, even though the title and image come
        // from the mask itself; if any link is missing, no advertiser info is returned at all.
        if (mAdPBFocusPoster != null
                && mAdPBFocusPoster.style_info != null
                && mAdPBFocusPoster.style_info.finish_mask_info != null
                && mAdPBFocusPoster.style_info.finish_mask_info.action_button != null
                && mAdPBFocusPoster.style_info.finish_mask_info.action_button.action_title != null) {
            // A new AdAdvertiserInfo is built on each call, so changes a caller makes to the
            // result do not carry over to the next call.
            AdAdvertiserInfo adAdvertiserInfo = new AdAdvertiserInfo();
            AdPlayFinishMaskInfo adPlayFinishMaskInfo = mAdPBFocusPoster.style_info.finish_mask_info;
            adAdvertiserInfo.advertiserName = adPlayFinishMaskInfo.title;
            adAdvertiserInfo.advertiserIconUrl = adPlayFinishMaskInfo.image_url;
            // The action name is the first title of the mask's action button.
            adAdvertiserInfo.advertiserActionName = adPlayFinishMaskInfo.action_button.action_title.first_title;
            return adAdvertiserInfo;
        }
        return null;
    }

    @Override
    public AdOrderItem getAdOrderItem() {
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
        // The fallback is 16:9, about 1.778, used when the image poster has no player window or no
        // ratio.
        return 16.0f / 9;
    }

    @Override
    public CustomPlayerWindow getCustomPlayerWindow() {
        if (mAdPBFocusPoster != null && mAdPBFocusPoster.image_poster != null && mAdPBFocusPoster.image_poster.poster != null) {
            return mAdPBFocusPoster.image_poster.poster.player_window;
        }
        return null;
    }

    @Override
    public Map<String, Object> getExtraVrParam() {
        return mExtraVrParam;
    }

    @Override
    String getImgUrl() {
        if (mAdPBFocusPoster != null && mAdPBFocusPoster.image_poster != null && mAdPBFocusPoster.image_poster.poster != null) {
            return mAdPBFocusPoster.image_poster.poster.image_url;
        }
        return "";
    }

    @Override
    protected boolean getIsVerticalStream() {
        // is_vertical_stream is a boxed Boolean; it is null-checked before unboxing, and a missing
        // value means not vertical.
        return mAdPBFocusPoster != null && mAdPBFocusPoster.video_info != null
                && mAdPBFocusPoster.video_info.is_vertical_stream != null && mAdPBFocusPoster.video_info.is_vertical_stream;
    }

    @Override
    String getServerSdtfrom() {
        // The sdtfrom and vid come from the poster's video info, not from the image poster that
        // supplies the title and image.
        if (mAdPBFocusPoster != null && mAdPBFocusPoster.video_info != null) {
            return mAdPBFocusPoster.video_info.sdtfrom;
        }
        return "";
    }

    @Override
    String getVid() {
        if (mAdPBFocusPoster != null && mAdPBFocusPoster.video_info != null) {
            return mAdPBFocusPoster.video_info.vid;
        }
        return "";
    }

    @Override
    String getVideoTitle() {
        if (mAdPBFocusPoster != null && mAdPBFocusPoster.image_poster != null && mAdPBFocusPoster.image_poster.poster != null) {
            return mAdPBFocusPoster.image_poster.poster.title;
        }
        return "";
    }

    @Override
    public boolean isSupportSmallPlayer() {
        CustomPlayerWindow customPlayerWindow = getCustomPlayerWindow();
        // A null small-player flag is treated as false, which avoids unboxing null.
        return customPlayerWindow != null && customPlayerWindow.support_small_player_window != null
                && customPlayerWindow.support_small_player_window;
    }
}
