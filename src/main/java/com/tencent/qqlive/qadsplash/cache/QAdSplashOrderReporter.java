/*
 * Sends the monitor (dp3) and MTA reports raised while a splash order is being selected. Most dp3
 * methods pass an error code, the current select id, -1 and the network status to the
 * QAdSplashMonitorReport singleton, while the 1103 reports pass a single key and value instead.
 * Three static volatile flags let the round-level 1103 report, the offline-select report and the
 * empty-order exposure fire at most once between calls to reset. So reset has to run at the start
 * of each selection, or these reports stay silent for every later selection.
 */
package com.tencent.qqlive.qadsplash.cache;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.storage.SplashStorage;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.QAdSplashErrorCode;
import com.tencent.qqlive.qadsplash.report.QAdSplashMonitorReport;
import com.tencent.qqlive.qadsplash.report.QAdSplashPingReporter;
import com.tencent.qqlive.qadsplash.report.QAdSplashReportConst;
import com.tencent.qqlive.qadsplash.report.SplashMTAReporter;
import com.tencent.qqlive.qadsplash.report.newreport.NewSplashMTAReporter;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 选单过程中的监控（dp3）与 MTA 上报；每次选单开始时 reset，部分上报每次选单只发一次。
 */
public class QAdSplashOrderReporter {
    private static final String TAG = "QAdSplashOrderReporter";
    /**
     * Set by their report methods and cleared only by reset; volatile so a flag set on one
     * selection thread is seen on another.
     */
    private static volatile boolean sReported1103;
    private static volatile boolean sReportedOffline;
    private static volatile boolean sReportedEmpty;

    /**
     * Clears all three once-per-selection flags so the next selection can send those reports
     * again.
     */
    public static void reset() {
        sReported1103 = false;
        sReportedOffline = false;
        sReportedEmpty = false;
    }

    /**
     * Generic dp3 report carrying the current select id, -1 and the network status;
     * doDP3Splash1156 goes through here.
     */
    public static void reportDP3(int errorCode) {
        QAdSplashMonitorReport.getInstance().loadData(errorCode, QADSplashHelper.getSelectId(), -1L,
                QADUtil.getNetStatus());
    }

    /** 选中的订单素材不在（EC1200）。 */
    public static void doDP3Splash1200(SplashAdOrderInfo order) {
        QAdSplashMonitorReport.getInstance().loadData(QAdSplashErrorCode.EC1200, QADSplashHelper.getSelectId(),
                -1L, QADUtil.getNetStatus(), OrderUtils.getOrderId(order));
    }

    /** 按 uoid 在订单表里找不到订单（EC1103）。 */
    public static void doDP3Splash1103(String uoid, boolean isFirstOrder) {
        QAdLog.d(TAG, "doDP3Splash1103, uoid=" + uoid + ", first=" + isFirstOrder);
        QAdSplashMonitorReport.getInstance().loadData(QAdSplashErrorCode.EC1103, QAdSplashReportConst.Dp3Key.KEY_UOID,
                uoid);
    }

    /** 本轮位置上没有订单：每次选单只报一次 EC1103（带轮次）。 */
    public static void report1103IfNeed(int playRound) {
        // The flag is checked and then set without a lock, so two threads racing here could both
        // report.
        if (sReported1103) {
            return;
        }
        sReported1103 = true;
        QAdSplashMonitorReport.getInstance().loadData(QAdSplashErrorCode.EC1103,
                QAdSplashReportConst.Dp3Key.KEY_PLAYROUND, playRound);
    }

    /** 本地没有可播的 CPM 单（EC1156）。 */
    public static void doDP3Splash1156() {
        reportDP3(QAdSplashErrorCode.EC1156);
    }

    /** 选单结束（EC1155），带本轮次。 */
    public static void doDP3SplashOrderSelectComplete(QADOrderHolder holder) {
        QAdLog.d(TAG, "doDP3SplashOrderSelectComplete, " + holder);
        // The round sent is the persisted "splash_step_one_play_round" counter, read as 0 when it
        // was never stored; the holder is only logged.
        QAdSplashMonitorReport.getInstance().loadData(QAdSplashErrorCode.EC1155, QADSplashHelper.getSelectId(), -1L,
                QADUtil.getNetStatus(), SplashStorage.get("splash_step_one_play_round", 0));
    }

    /** 选中的是空单时，空单不展示，这里记一次它的曝光（每次选单一次）。 */
    public static void updateEmptyReportInfoIfNeed(QADOrderHolder holder, int launchType) {
        // Returns without reporting when the holder is null, its order is not an empty order, or
        // an empty exposure was already pinged in this selection. The flag is set before the ping,
        // so a second empty order in the same run is not pinged.
        if (holder == null || !OrderUtils.isEmptyOrder(holder.originOrder) || holder.originOrder == null
                || sReportedEmpty) {
            return;
        }
        sReportedEmpty = true;
        QAdSplashPingReporter.report(QAdSplashPingReporter.EVENT_EXPOSURE, holder.originOrder, launchType);
    }

    /** 在线选单下发空单时同上。 */
    public static void updateOnlineSelectEmptyReportInfo(SplashAdRealtimePollResponse response, QADOrderHolder holder,
                                                         int launchType) {
        // Only forwards when both the online response and the holder are non-null; the response
        // itself is not inspected.
        if (response != null && holder != null) {
            updateEmptyReportInfoIfNeed(holder, launchType);
        }
    }

    /** 长期合同单顶替了本地单（兜底首刷单时记为兜底被替换）。 */
    public static void reportLongTermOrder(QADOrderHolder holder, boolean isFirstOrderIntraAd,
                                           QADOrderHolder longTermHolder, int launchType) {
        QAdLog.d(TAG, "reportLongTermOrder, replaced=" + holder + ", by=" + longTermHolder + ", intra="
                + isFirstOrderIntraAd + ", launchType=" + launchType);
        // Apart from the log line, only the case where a first-brush intra ad is replaced produces
        // a report.
        if (isFirstOrderIntraAd) {
            SplashMTAReporter.reportCPDIntraAdReplaced();
        }
    }

    /** 无网时本地选单（type 1 合同单，2 长期单），每次选单报一次。 */
    public static void reportOfflineSelectOrderIfNeed(int type, int preSelectType, boolean isNoNetWork) {
        // Reports only when there is no network, and only the first time in a selection.
        if (!isNoNetWork || sReportedOffline) {
            return;
        }
        sReportedOffline = true;
        SplashMTAReporter.reportOfflineSelectOrder(type, preSelectType);
    }

    public static void reportNewMTAOfflineSelectOrder(String orderId, boolean isIntraAd, int launchType,
                                                      int preSelectType, boolean isNoNetWork) {
        // First argument is "2" with no network and "1" otherwise; the second is "3" for an intra
        // ad and "1" otherwise. The launch type is sent as its decimal string.
        NewSplashMTAReporter.reportSplashOfflineSelectOrder(isNoNetWork ? "2" : "1", isIntraAd ? "3" : "1", "",
                orderId, String.valueOf(launchType), preSelectType);
    }

    public static void reportNewMTAOfflineSelectEmptyOrder(String orderId, int launchType, int preSelectType,
                                                           boolean isNoNetWork) {
        // Same report as above, with "2" as the second argument to mark an empty order.
        NewSplashMTAReporter.reportSplashOfflineSelectOrder(isNoNetWork ? "2" : "1", "2", "", orderId,
                String.valueOf(launchType), preSelectType);
    }
}
