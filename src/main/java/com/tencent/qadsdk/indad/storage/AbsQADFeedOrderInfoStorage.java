package com.tencent.qadsdk.indad.storage;

import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.storage.pojo.QADFeedPageContext;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of a channel in the order the server gave them, and the paging context of its answers. A refresh
 * answer replaces the kept orders, a load-more answer adds to them.
 */
public abstract class AbsQADFeedOrderInfoStorage implements IQADFeedRequestInfoStorage {
    protected final String mChannelId;
    protected final List<QADFeedOrderWrapper> mOrders = new ArrayList<>();
    private final QADFeedPageContext mPageContext = new QADFeedPageContext();

    protected AbsQADFeedOrderInfoStorage(String channelId) {
        mChannelId = channelId;
    }

    @Override
    public void updateOrderInfo(ADFeedListIndResponse response, boolean isRefresh) {
        if (isRefresh) {
            mOrders.clear();
        }
        if (response == null) {
            return;
        }
        mPageContext.update(response.page_context);
        if (response.ad_feed_info_list == null) {
            return;
        }
        for (AdFeedListIndFeedInfo info : response.ad_feed_info_list) {
            if (info != null && info.ad_feed_info != null) {
                mOrders.add(new QADFeedOrderWrapper(info));
            }
        }
    }

    @Override
    public int getOrderCount() {
        return mOrders.size();
    }

    @Override
    public QADFeedPageContext getPageContext() {
        return mPageContext;
    }

    @Override
    public void destroy() {
        mOrders.clear();
        mPageContext.update(null);
    }

    /**
     * Takes up to size orders from the front.
     */
    protected List<QADFeedOrderWrapper> pollFirst(int size) {
        List<QADFeedOrderWrapper> polled = new ArrayList<>();
        while (polled.size() < size && !mOrders.isEmpty()) {
            polled.add(mOrders.remove(0));
        }
        return polled;
    }
}
