package com.tencent.qqlive.mediaad.data;

import com.tencent.qqlive.ona.protocol.jce.InsideVideoSkipAdInfo;
import com.tencent.qqlive.report.videofunnel.reportbean.AnchorFunnelInfo;

/**
 * What the caller hands a mid-roll along with its anchor: its funnel info, the toast shown when the
 * ad was watched, where it was asked from, whether the episode is portrait, whether the countdown
 * before the ad is dropped, and the skip info of several ads in a row.
 */
public class AdAnchorItemWrapper {
    private AnchorFunnelInfo mAnchorFunnelInfo;
    private String mWatchAdCompleteToast;
    private int mFrom;
    private boolean mIsPortraitEpisode;
    private boolean mNeedCancelMidPlayCountDown;
    private InsideVideoSkipAdInfo mSkipAdInfo;

    public AdAnchorItemWrapper(AnchorFunnelInfo anchorFunnelInfo, String watchAdCompleteToast, int from,
            boolean isPortraitEpisode, boolean needCancelMidPlayCountDown, InsideVideoSkipAdInfo skipAdInfo) {
        mAnchorFunnelInfo = anchorFunnelInfo;
        mWatchAdCompleteToast = watchAdCompleteToast;
        mFrom = from;
        mIsPortraitEpisode = isPortraitEpisode;
        mNeedCancelMidPlayCountDown = needCancelMidPlayCountDown;
        mSkipAdInfo = skipAdInfo;
    }

    public AnchorFunnelInfo getAnchorFunnelInfo() {
        return mAnchorFunnelInfo;
    }

    public String getWatchAdCompleteToast() {
        return mWatchAdCompleteToast;
    }

    public int getFrom() {
        return mFrom;
    }

    public boolean isPortraitEpisode() {
        return mIsPortraitEpisode;
    }

    public boolean needCancelMidPlayCountDown() {
        return mNeedCancelMidPlayCountDown;
    }

    public InsideVideoSkipAdInfo getSkipAdInfo() {
        return mSkipAdInfo;
    }
}
