/*
 * Immersive implementation of the data source reporter. Each method first checks
 * QADIndAdDevReport.isEnableDevReport, then reads the total exposed item count from the strategy
 * and forwards it with the event data to QADIndAdDevReport. Because the strategy is dereferenced
 * whenever the switch is on, callers must pass a non-null strategy.
 */
package com.tencent.qadsdk.indad.reporter;

import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndStrategyProxy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.List;

public class QADImmersiveIndDataSourceReport implements IQADIndDataSourceReport {

    @Override
    public void reportLeavePage(QADFeedIndStrategyProxy mStrategy, int adOrderSize, int size) {
        if (QADIndAdDevReport.isEnableDevReport()) {
            // adOrderSize and size become the exposureAdCount and pendingCount values, in that
            // order.
            QADIndAdDevReport.reportLeavePage(mStrategy.getAllExposedItemCount(), adOrderSize, size);
        }
    }

    @Override
    public void reportReceiveResponseFailed(QADFeedIndStrategyProxy mStrategy, int errCode, boolean firstRequest) {
        if (QADIndAdDevReport.isEnableDevReport()) {
            // The error code is sent as text, for example 3 becomes "3", and the ad count is
            // always 0.
            QADIndAdDevReport.reportReceiveResponse(mStrategy.getAllExposedItemCount(), false, firstRequest, errCode + "", 0);
        }
    }

    @Override
    public void reportReceiveResponseSuccess(QADFeedIndStrategyProxy mStrategy, ADFeedListIndResponse result, boolean firstRequest, String mChannel) {
        if (QADIndAdDevReport.isEnableDevReport()) {
            // Falls back to 0 when the response or its ad list is null, so the log and the event
            // always carry a number.
            int adCount = 0;
            if (result != null) {
                List<AdFeedListIndFeedInfo> adInfo = result.ad_feed_info_list;
                if (adInfo != null) {
                    adCount = adInfo.size();
                }
            }
            QAdLog.i(
                    "QADIndependentFlowWatchDog",
                    "onPbResponseSucc, chlId: " + mChannel + "；retrunAdCount: " + adCount
            );
            // The empty error message is harmless, because reportReceiveResponse only adds err for
            // failures.
            QADIndAdDevReport.reportReceiveResponse(mStrategy.getAllExposedItemCount(), true, firstRequest, "", adCount);
        }
    }

    @Override
    public void reportSendRequest(QADFeedIndStrategyProxy mStrategy, boolean gettingAdOrder, boolean mNeedReplaceAll) {
        if (QADIndAdDevReport.isEnableDevReport()) {
            // isBusy is always sent as false here; mNeedReplaceAll fills the isFirstRequest slot,
            // and gettingAdOrder is not sent.
            QADIndAdDevReport.reportSendRequest(mStrategy.getAllExposedItemCount(), false, mNeedReplaceAll);
        }
    }
}
