/*
 * Callbacks a feed data source makes when it sends a request, receives a response or failure, and
 * leaves the page; each call gets the strategy proxy so an implementation can read counts such as
 * exposed items from it.
 */
package com.tencent.qadsdk.indad.reporter;

import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndStrategyProxy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;

/**
 * <p>
 * 独立请求数据源情报员，收集数据源的情报。
 */
public interface IQADIndDataSourceReport {
    void reportLeavePage(QADFeedIndStrategyProxy mStrategy, int adOrderSize, int size);

    void reportReceiveResponseFailed(QADFeedIndStrategyProxy mStrategy, int errCode, boolean firstRequest);

    void reportReceiveResponseSuccess(QADFeedIndStrategyProxy mStrategy, ADFeedListIndResponse result, boolean firstRequest, String mChannel);

    void reportSendRequest(QADFeedIndStrategyProxy mStrategy, boolean gettingAdOrder, boolean mNeedReplaceAll);
}
