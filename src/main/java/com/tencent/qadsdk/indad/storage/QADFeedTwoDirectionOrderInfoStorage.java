package com.tencent.qadsdk.indad.storage;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndTwoDirectionStrategyProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders of the two-direction immersive page: taken in the server's order whenever the strategy says that enough
 * content went by since the last inserted ad.
 */
public class QADFeedTwoDirectionOrderInfoStorage extends AbsQADFeedOrderInfoStorage {
    private final QADFeedIndTwoDirectionStrategyProxy mStrategy;

    public QADFeedTwoDirectionOrderInfoStorage(String channelId, QADFeedIndTwoDirectionStrategyProxy strategy) {
        super(channelId);
        mStrategy = strategy;
    }

    @Override
    public List<QADFeedOrderWrapper> getAvailableOrderInfo(int curIndex, Object inputOrder, int requestAdSize) {
        if (mStrategy != null && !mStrategy.canInsertAt(curIndex)) {
            return new ArrayList<>();
        }
        List<QADFeedOrderWrapper> polled = pollFirst(requestAdSize);
        if (!polled.isEmpty() && mStrategy != null) {
            mStrategy.onAdInserted(curIndex);
        }
        return polled;
    }
}
