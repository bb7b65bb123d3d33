/*
 * Pull and insert rules of the channel feed: a request is due only when the storage has no order
 * left or none is bound, and inserting is refused while the feed scrolls up. It counts inserted
 * ads and takes the exposed count from the feed's provider when one is set.
 */
package com.tencent.qadsdk.indad.strategy.proxy;

import com.tencent.qadsdk.indad.Direction;
import com.tencent.qadsdk.indad.strategy.insert.provider.IQADExposedInsertInfoProvider;

/**
 * The channel feed: a request is due when no order is left; ads go in while the feed is scrolled on (not back).
 */
public class QADFeedIndExposedAdStrategyProxy extends QADFeedIndStrategyProxy {
    private IQADExposedInsertInfoProvider mInsertInfoProvider;
    private int mScrollDirection = Direction.NONE;
    private int mInsertedAdCount;

    @Override
    protected boolean shouldPull(int triggerIndex) {
        // With no storage bound, before init or after destroy, the source counts as empty and a
        // request is due.
        return mStorage == null || mStorage.getOrderCount() == 0;
    }

    public boolean canInsertAt(int index) {
        // index is not used: NONE and DOWN both allow inserting.
        return mScrollDirection != Direction.UP;
    }

    public void onAdInserted() {
        mInsertedAdCount++;
    }

    public int getInsertedAdCount() {
        return mInsertedAdCount;
    }

    public void setQADExposedInsertInfoProvider(IQADExposedInsertInfoProvider provider) {
        mInsertInfoProvider = provider;
    }

    public void setScrollDirection(@Direction int direction) {
        mScrollDirection = direction;
    }

    @Override
    public int getAllExposedItemCount() {
        if (mInsertInfoProvider != null) {
            return mInsertInfoProvider.getExposedItemCount();
        }
        // Without a provider, falls back to the base count, the largest triggerIndex + 1 seen so
        // far.
        return super.getAllExposedItemCount();
    }

    @Override
    public void destroy() {
        super.destroy();
        mInsertInfoProvider = null;
        mInsertedAdCount = 0;
    }
}
