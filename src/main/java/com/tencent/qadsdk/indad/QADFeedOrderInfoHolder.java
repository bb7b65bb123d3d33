package com.tencent.qadsdk.indad;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;

import java.util.List;

/**
 * The orders handed out by one poll of a feed-ad data source.
 */
public class QADFeedOrderInfoHolder {
    private final List<QADFeedOrderWrapper> mOrderList;

    protected QADFeedOrderInfoHolder(List<QADFeedOrderWrapper> orderList) {
        mOrderList = orderList;
    }

    public static QADFeedOrderInfoHolder create(List<QADFeedOrderWrapper> orderList) {
        return new QADFeedOrderInfoHolder(orderList);
    }

    public List<QADFeedOrderWrapper> getOrderList() {
        return mOrderList;
    }
}
