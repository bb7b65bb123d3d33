/*
 * Holds the ad feed info and the cycle card poster as a feed ad item; both references are final
 * and set only by the constructor.
 */
package com.tencent.qqlive.qaduikit.cycle.model;

import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.qaduikit.feed.model.IQAdItem;

/**
 * 流转卡片class
 */
public class CycleCardModel implements IQAdItem {

    protected final AdFeedInfo mAdFeedInfo;
    protected final AdFeedCycleCardPoster mPoster;


    public CycleCardModel(AdFeedInfo adFeedInfo, AdFeedCycleCardPoster cycleCardPoster) {
        mAdFeedInfo = adFeedInfo;
        mPoster = cycleCardPoster;
    }
}
