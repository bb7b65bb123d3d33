package com.tencent.qadsdk.indad.strategy.insert.provider;

/**
 * Given by the feed: how far it has been shown.
 */
public interface IQADExposedInsertInfoProvider {
    /**
     * The number of feed items shown so far.
     */
    int getExposedItemCount();
}
