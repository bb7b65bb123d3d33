package com.tencent.qqlive.qaduikit.feed.model;

import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;

/** The data of a cycle (carousel) ad card: its items and the one in front. */
public class QAdCycleCardFeedDataInfo extends QAdFeedDataInfo {
    private AdFeedCycleCardPoster mAdFeedCycleCardPoster;
    private int mCycleCardPosition;

    public AdFeedCycleCardPoster getAdFeedCycleCardPoster() {
        return mAdFeedCycleCardPoster;
    }

    public void setAdFeedCycleCardPoster(AdFeedCycleCardPoster adFeedCycleCardPoster) {
        mAdFeedCycleCardPoster = adFeedCycleCardPoster;
    }

    public int getCycleCardPosition() {
        return mCycleCardPosition;
    }

    public void setCycleCardPosition(int cycleCardPosition) {
        mCycleCardPosition = cycleCardPosition;
    }
}
