/*
 * Channel feed implementation of the data source reporter. It forwards request and response events
 * to QADChannelFeedIndReport only while that class's dev-report switch is on, and it never reads
 * the strategy argument.
 */
package com.tencent.qadsdk.indad.reporter;

import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndStrategyProxy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;

import java.util.List;

/**
 * <p>
 * 独立请求数据源情报员，收集数据源的情报。
 */
public class QADFeedIndDataSourceReport implements IQADIndDataSourceReport {
    @Override
    public void reportLeavePage(QADFeedIndStrategyProxy strategy, int exposureAdCount, int pendingAdCount) {

    }

    @Override
    public void reportReceiveResponseFailed(QADFeedIndStrategyProxy strategy, int errCode, boolean primaryKeyChanged) {
        if (QADChannelFeedIndReport.enableDevReport()) {
            // Only the error code is sent; primaryKeyChanged does not affect the event.
            QADChannelFeedIndReport.reportRequestResultFailed(errCode);
        }
    }

    @Override
    public void reportReceiveResponseSuccess(QADFeedIndStrategyProxy strategy, ADFeedListIndResponse result, boolean primaryKeyChanged, String mContextId) {
        if (QADChannelFeedIndReport.enableDevReport()) {
            // The ad count stays 0 when the response or its ad list is null, so a response with a
            // null list is reported as responseAdCount 0.
            int adCount = 0;
            if (result != null) {
                List<AdFeedListIndFeedInfo> adInfo = result.ad_feed_info_list;
                if (adInfo != null) {
                    adCount = adInfo.size();
                }
            }

            QADChannelFeedIndReport.reportRequestResultSuccess(adCount);
        }
    }

    @Override
    public void reportSendRequest(QADFeedIndStrategyProxy strategy, boolean gettingAdOrder, boolean retryWhenError) {
        if (QADChannelFeedIndReport.enableDevReport()) {
            // Only gettingAdOrder is passed on, and it is recorded as the isBusy flag.
            QADChannelFeedIndReport.reportRequest(gettingAdOrder);
        }
    }
}
