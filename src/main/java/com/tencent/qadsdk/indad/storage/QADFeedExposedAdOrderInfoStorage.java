package com.tencent.qadsdk.indad.storage;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndExposedAdStrategyProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders of the channel feed: handed out without being taken, an order leaves only when the feed has inserted it
 * (removeOrderInfo), so an order that could not be inserted is offered again.
 */
public class QADFeedExposedAdOrderInfoStorage extends AbsQADFeedOrderInfoStorage {
    private final QADFeedIndExposedAdStrategyProxy mStrategy;

    public QADFeedExposedAdOrderInfoStorage(String channelId, QADFeedIndExposedAdStrategyProxy strategy) {
        super(channelId);
        mStrategy = strategy;
    }

    @Override
    public List<QADFeedOrderWrapper> getAvailableOrderInfo(int curIndex, Object inputOrder, int requestAdSize) {
        List<QADFeedOrderWrapper> available = new ArrayList<>();
        if (mStrategy != null && !mStrategy.canInsertAt(curIndex)) {
            return available;
        }
        for (int i = 0; i < mOrders.size() && available.size() < requestAdSize; i++) {
            available.add(mOrders.get(i));
        }
        return available;
    }

    public void removeOrderInfo(QADFeedOrderWrapper orderWrapper) {
        if (mOrders.remove(orderWrapper) && mStrategy != null) {
            mStrategy.onAdInserted();
        }
    }
}
