/*
 * Wraps one cycle card poster item so it can be passed around as a feed ad item and can report
 * which kind of card item it is.
 */
package com.tencent.qqlive.qaduikit.cycle.model;

import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPosterItemInfo;
import com.tencent.qqlive.protocol.pb.FeedAdCycleCardItemType;
import com.tencent.qqlive.qaduikit.feed.model.IQAdItem;

public class CycleCardItemModel implements IQAdItem {

    protected AdFeedCycleCardPosterItemInfo mItemInfo;

    public CycleCardItemModel(AdFeedCycleCardPosterItemInfo itemInfo) {
        mItemInfo = itemInfo;
    }

    /**
     * A missing item info reads as the unknown type rather than throwing on the field access.
     */
    public FeedAdCycleCardItemType getType() {
        if (mItemInfo == null) {
            return FeedAdCycleCardItemType.AD_CYCLE_CARD_ITEM_TYPE_UNKNOWN;
        }
        return mItemInfo.type;
    }

}
