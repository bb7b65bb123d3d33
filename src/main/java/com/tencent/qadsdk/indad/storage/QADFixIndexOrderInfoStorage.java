package com.tencent.qadsdk.indad.storage;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Orders of the immersive page, each for the fixed feed index the server gave it: an order is handed out (and
 * taken) when the feed reaches its index.
 */
public class QADFixIndexOrderInfoStorage extends AbsQADFeedOrderInfoStorage {

    public QADFixIndexOrderInfoStorage(String channelId) {
        super(channelId);
    }

    @Override
    public List<QADFeedOrderWrapper> getAvailableOrderInfo(int curIndex, Object inputOrder, int requestAdSize) {
        List<QADFeedOrderWrapper> available = new ArrayList<>();
        Iterator<QADFeedOrderWrapper> it = mOrders.iterator();
        while (it.hasNext() && available.size() < requestAdSize) {
            QADFeedOrderWrapper order = it.next();
            if (order.getIndex() == curIndex) {
                available.add(order);
                it.remove();
            }
        }
        return available;
    }

    /**
     * The largest index of the kept orders, -1 when none is kept.
     */
    public int getMaxAdIndex() {
        int max = -1;
        for (QADFeedOrderWrapper order : mOrders) {
            max = Math.max(max, order.getIndex());
        }
        return max;
    }
}
