/*
 * Runs the online splash order selection. start creates a one-count latch and a
 * SplashOnlineSelectOrderModel with a timeout taken from config, then begins the request.
 * getOrderHolder later blocks on that latch up to the timeout, reads whatever response the model
 * holds and passes it to selectCPM. selectCPM prefers the best order from QAdBestOrderManager,
 * then the order of the first uoid in the response, then an empty order; for a non-best order it
 * patches report, action and experiment data, and it emits monitor reports before wrapping the
 * result. An invalid response yields null, and start must be called before getOrderHolder because
 * that method uses the latch and model start creates.
 */
package com.tencent.qqlive.qadsplash.cache;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.storage.SplashStorage;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashOnlineSelectOrderModel;
import com.tencent.qqlive.qadsplash.monitor.SplashOrderFullChainMonitor;
import com.tencent.qqlive.qadsplash.report.QAdSplashMonitorReport;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QADSelectOrderOnlineManager {

    public static final String TAG = "[Splash]QADSelectOrderOnlineManager";
    private SplashSelOrderRequest mRequest;
    private SplashOnlineSelectOrderModel mModel;
    /**
     * Shared with mModel, so the model and getOrderHolder coordinate through the same latch.
     */
    private CountDownLatch mLatch;
    /**
     * In milliseconds, because await uses TimeUnit.MILLISECONDS; the same value bounds both the
     * model and the wait.
     */
    private int mTimeOut;
    public QADSelectOrderOnlineManager(@NonNull SplashSelOrderRequest request) {
         mRequest = request;
    }

    public void start(boolean isColdLaunch) {
        // A new latch on each start keeps an earlier count-down from releasing the next wait.
        mLatch = new CountDownLatch(1);
        QAdLog.i(TAG, "online start");
        mTimeOut = QAdSplashConfigInstance.getSplashOnlineCPMTimeout(mRequest, isColdLaunch);
        QAdLog.i(TAG, "getSplashOnlineCPMTimeout: " + mTimeOut);
        mModel = new SplashOnlineSelectOrderModel(mLatch, mRequest.launchType, mTimeOut);
        mModel.setNoCache(mRequest.noCache);
        mModel.refresh();
        QAdLog.i(TAG, "online end");
    }

    /**
     * startTimer is the selection start time in milliseconds, used for the time costs in the DP3
     * monitor reports; report may be null.
     */
    public QADOrderHolder getOrderHolder(long startTimer, SplashAdPreloadIndex splashAdPreloadIndex, OnlineSelectEmptyReport report) {
        try {
            QAdLog.d(TAG, "start online select cpm, time out = "+mTimeOut);
            SplashOrderFullChainMonitor.getInstance().onOnlineSelCountDownStart();
            // The wait ends when the count reaches zero or mTimeOut passes. The await result is
            // ignored and any exception, including interruption, is only printed, so the code
            // always goes on to read whatever response the model holds.
            mLatch.await(mTimeOut, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        SplashAdRealtimePollResponse response = mModel.getResponse();
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineRequestInfo(
                mRequest.launchType, splashAdPreloadIndex, mModel.getRequestResult(), mRequest.noCache));

        QADOrderHolder orderHolder = selectCPM(mRequest, startTimer, mRequest.launchType, response);

        // 热启动不更新空单上报信息
        if (mRequest.launchType != 2 && report != null) {
            report.updateOnlineSelectEmptyReportInfo(response, orderHolder);
        }

        return orderHolder;
    }

    /**
     * 从线上返回的信息中选择最优广告
     */
    private QADOrderHolder selectCPM(SplashSelOrderRequest request, long selectCPMStartTime, int launchType, SplashAdRealtimePollResponse response) {
        QADOrderHolder orderHolder;

        // A valid response always produces a non-null holder; every other case goes to
        // doInvalidDp3Report and returns null.
        if (OrderUtils.isResponseValid(response)) {
            SplashAdOrderInfo finalOrder = QAdBestOrderManager.getInstance().checkBestOrder(
                    response, launchType, request.noCache, request.selectSource);

            if (finalOrder == null) {
                // Fallback: the order for the first uoid the server listed, chain-reported as the
                // server's choice.
                finalOrder = OrderUtils.getOrderBySplashAdUID(response.uoidSet.get(0));
                SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineServerOrderInfo(finalOrder, request.noCache));
            }

            if (finalOrder == null) {
                QAdLog.d(TAG, "onlineSelectCPM, server error, select invalid uoid, use empty order info.");
                // An empty order keeps finalOrder non-null, so the steps below always have an
                // order to work on.
                finalOrder = OrderUtils.newEmptyOrderInfo();
            }

            // 非最优订单时按需替换SPA信息
            if (!OrderUtils.isBestOrder(finalOrder)) {
                replaceSpaInfoIfNeed(finalOrder, response);
            }

            doValidDp3Report(selectCPMStartTime, finalOrder);
            QAdLog.d(TAG, "onlineSelectCPM succeed!");
            // CPD-priced orders are wrapped with 7 and all others with 3.
            orderHolder = OrderUtils.wrapOrder(finalOrder, (finalOrder.splashAdPriceMode == OrderUtils.PRICE_MODE_CPD) ? 7 : 3);
        } else {
            QAdLog.d(TAG, "onlineSelectCPM failed!");
            doInvalidDp3Report(selectCPMStartTime, response);
            SplashChainReportHelper.scdExitChainReportWhenOnLineFailIfParallel();
            orderHolder = null;
        }

        return orderHolder;

    }

    /**
     * needUpdateReportInfo must equal exactly 1; any other value keeps the order's own reportInfo.
     */
    private static final int NEED_UPDATE_SPA_REPORT_INFO = 1;
    /**
     * 按线上返回的标记替换订单的上报信息和action信息，并更新实验信息
     */
    private void replaceSpaInfoIfNeed(SplashAdOrderInfo finalSelectedOrder, @NonNull SplashAdRealtimePollResponse response) {
        // Replaces whole objects on the order in place rather than merging fields, so the returned
        // holder carries the server's versions.
        if (finalSelectedOrder != null) {
            if (finalSelectedOrder.adBaseInfo != null
                    && response.needUpdateReportInfo == NEED_UPDATE_SPA_REPORT_INFO
                    && response.updateReportInfo != null) {
                finalSelectedOrder.adBaseInfo.reportInfo = response.updateReportInfo;
            }

            // Action info is gated by a boolean flag, unlike report info, which uses the int flag.
            if (response.needUpdateActionInfo && response.updateActionInfo != null) {
                finalSelectedOrder.actionInfo = response.updateActionInfo;
            }
        }

        // The experiment info is copied whenever the response has one, without any flag.
        if (response.adExperiment != null && finalSelectedOrder != null) {
            finalSelectedOrder.adExperiment = response.adExperiment;
        }
    }

    private void doValidDp3Report(long selectCPMStartTime, SplashAdOrderInfo finalSelectedOrderInfo) {
        QAdLog.d(TAG, "doValidDp3Report");
        if (finalSelectedOrderInfo == null) {
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1154,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus());
            return;
        }

        // Empty orders and orders with DP3 disabled both send 1153 with "55"; only a real order
        // with DP3 enabled sends 1151, together with the stored "splash_step_one_play_round" value
        // (default 0).
        if (OrderUtils.isEmptyOrder(finalSelectedOrderInfo)) {
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1153,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus(),"55");
        } else if (!isDp3Enable(finalSelectedOrderInfo)) {
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1153,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus(),"55");
        } else {
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1151,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus(),SplashStorage.get("splash_step_one_play_round", 0));
        }
    }

    /**
     * 只有订单的dp3ReportEnable不为1时才不开启dp3监控
     */
    private boolean isDp3Enable(SplashAdOrderInfo order) {
        // Examples: a null adBaseInfo or reportInfo gives true, dp3ReportEnable 1 gives true, and
        // 0 gives false.
        return order == null || order.adBaseInfo == null
                || order.adBaseInfo.reportInfo == null
                || order.adBaseInfo.reportInfo.dp3ReportEnable == 1;
    }

    /**
     * 在线请求失败时进行dp3监控上报；请求成功但uoidSet为空时也需要上报
     */
    private void doInvalidDp3Report(long selectCPMStartTime, SplashAdRealtimePollResponse response){
        // A missing response or a nonzero errCode sends 1152 and stops. A successful response with
        // an empty uoidSet sends 1154, and any other case sends nothing.
        if (response == null || response.errCode != 0) {
            QAdLog.d(TAG, "doInvalidDp3Report EC1152");
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1152,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus());
            return;
        }

        if (SplashUtils.isEmpty(response.uoidSet)) {
            QAdLog.d(TAG, "doInvalidDp3Report uoidSet is empty!");
            long timeCost = System.currentTimeMillis() - selectCPMStartTime;
            QAdSplashMonitorReport.getInstance().loadData(1154,
                    QADSplashHelper.getSelectId(), timeCost, QADUtil.getNetStatus());
        }

    }
    /**
     * getOrderHolder calls this with the response and the chosen holder, which may be null, except
     * when launchType is 2.
     */
    public interface OnlineSelectEmptyReport {
        void updateOnlineSelectEmptyReportInfo(SplashAdRealtimePollResponse response, QADOrderHolder orderHolder);
    }
}
