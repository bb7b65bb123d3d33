package com.tencent.qadsdk.indad.storage;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.storage.pojo.QADFeedPageContext;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;

import java.util.List;

/**
 * Keeps the orders of a channel's independent ad answers until the feed takes them.
 */
public interface IQADFeedRequestInfoStorage {
    void updateOrderInfo(ADFeedListIndResponse response, boolean isRefresh);

    List<QADFeedOrderWrapper> getAvailableOrderInfo(int curIndex, Object inputOrder, int requestAdSize);

    int getOrderCount();

    QADFeedPageContext getPageContext();

    void destroy();
}
