/*
 * Chooses which splash ad order to show for one launch, on a worker thread. selectOrder first
 * checks the preload cache in preSelectOrder, which also resets the per-selection state held by
 * this enum singleton. It then sends launch type 2 to the hot-start path and any other type to the
 * cold-start path. These paths draw, in a fixed order, on a first-brush order, online selection
 * (optionally alongside a local pre-selection on the thread pool), local CPD/CPM rotation,
 * long-term orders and, on cold start, intra orders. Rotation positions persist in SplashStorage,
 * and the chosen path leaves an end result in mOrderEndResult, which reportOrderSelectEnd reports
 * and then clears.
 */
package com.tencent.qqlive.qadsplash.cache;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUID;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreSystemUtil;
import com.tencent.qqlive.qadsplash.cache.storage.PvLocalStorage;
import com.tencent.qqlive.qadsplash.cache.storage.SplashStorage;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.monitor.SplashOrderFullChainMonitor;
import com.tencent.qqlive.qadsplash.report.QAdSplashMonitorReport;
import com.tencent.qqlive.qadsplash.report.SplashMTAReporter;
import com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo.LocalCpdChainReportInfo;
import com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo.LocalCpmChainReportInfo;
import com.tencent.qqlive.qadsplash.report.newreport.NewSplashMTAReporter;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;
import com.tencent.qqlive.qadsplash.splash.linkage.QAdLinkageSplashManager;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadtab.manager.QAdTab;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdTimeLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Single shared instance, so every field below is shared by all selections and by the pre-select
 * task running on the thread pool.
 */
public enum QADSplashOrderManager {
    INSTANCE;
    /**
     * Launch type of the current selection, copied from the request in preSelectOrder and passed
     * to the reporters in the check methods. It defaults to 1 (cold) before the first selection.
     */
    private int mLaunchType = 1;
    /**
     * Set by onSelOrderCountDownStart and never cleared in this class. It is handed to
     * QADSelectOrderOnlineManager.start on every online selection.
     */
    private volatile boolean hasSelOrderCountDownStart;

    /**
     * Cold-start first-brush progress: reset to 1 by selectOrder, set to 2 once a first-brush
     * order is due and to 3 once it is selected. It is volatile so other threads read the latest
     * value.
     */
    public volatile int firstOrderSelectState = 1;

    /**
     * Value of splashDisableIfOffline that excludes an order from local CPM and long-term
     * selection.
     */
    private static final int OFFLINE_DISABLE = 1;
    /**
     * Reset to false in preSelectOrder and set to true by selectOrderParallel when no network is
     * available. It feeds the offline reports and makes selectLocalLongTermOrder use intra code
     * "2".
     */
    private boolean isNoNetWork = false;

    /**
     * Set to true in preSelectOrder and cleared by selectLocalOrder once it has tried a long-term
     * order, so checkLongTermOrderIfNeed does not try the long-term rotation a second time in the
     * same selection.
     */
    private boolean isSelectLocalLongOrder = false;
    private static String TAG = "[Splash]QADSplashOrderManager";

    // 长静兜底：对应步骤二playRound,用于长静兜底轮循
    private int mLongTermPlayRound;
    /**
     * End-of-selection chain result recorded by whichever path decides the order. When no path set
     * it, reportOrderSelectEnd derives one, and it is nulled after each report.
     */
    private SplashChainReportFactory.OrderEndResult mOrderEndResult;
    /**
     * Set only when the cold-start first-brush order fails. It stops increaseStepOnePlayRound from
     * advancing the cold rotation for that launch.
     */
    private volatile boolean mSelectFirstOrderFailed;

    /**
     * Returns null without further reporting when the cache check fails and no-cache online
     * selection is turned off. Otherwise it runs the launch-type selection with a noCache flag
     * that is true exactly when the cache check failed. Afterwards it does the cold-start
     * bookkeeping (skipped for hot start) and always reports the selection end, even when the
     * holder is null.
     */
    @WorkerThread
    public QADOrderHolder selectOrder(SplashSelOrderRequest splashSelOrderRequest) {
        QAdTimeLogUtil.getInstance().logParallel("selectOrder start");
        QAdLog.d(TAG, "start selectOrder...");
        int launchType = splashSelOrderRequest.launchType;
        // 选单属性重塑为默认正常
        firstOrderSelectState = 1;
        if (QADUtilsConfig.isDebug()) {
            // The main-thread check runs only in debug builds; there it throws
            // IllegalStateException if called on the main looper.
            checkThread();
        }

        NewSplashMTAReporter.reportSplashCostTime("beforeSelectOrderCostTime",
                String.valueOf(launchType));

        // 预选单失败时按无缓存请求在线选单
        boolean preSelectOk = preSelectOrder(launchType);
        // Becomes the noCache flag of the rebuilt request: a failed cache check asks the online
        // side to select as if no cache existed.
        boolean probability = !preSelectOk;

        // 预加载选单状态如果是False,如果配置也不开则直接返回选单失败
        // 如果配置是true,准备走在线选单流程
        if (!preSelectOk) {
            boolean enableNoCacheOnlineSelect = QAdSplashConfigInstance.isNoCacheOnlineSelectEnabled();
            QAdLog.d(TAG, "selectOrder, preSelectOrder return false , enableNoCacheOnlineSelect:" + enableNoCacheOnlineSelect);
            if (!enableNoCacheOnlineSelect) {
                QAdLog.d(TAG, "selectOrder, preSelectOrder return false, return");
                return null;
            }
        }

        SplashSelOrderRequest newRequest = splashSelOrderRequest.newBuilder().noCache(probability).build();
        // 真正走本地选单前
        NewSplashMTAReporter.reportSplashCostTime("preSelectOrderCostTime",
                String.valueOf(launchType));

        // 开始选单
        QADOrderHolder orderHolder = onSelectOrderByLaunchType(newRequest);
        // Hot start only refreshes the empty-order report info. It does not advance the cold
        // step-one play round or report selection completion.
        if (launchType == 2) {
            QAdSplashOrderReporter.updateEmptyReportInfoIfNeed(orderHolder, launchType);
        } else {
            afterSelectOrder(orderHolder);
        }

        QAdLog.d(TAG, "end selectOrder...");

        reportOrderSelectEnd(orderHolder != null ? orderHolder.originOrder : null,
                false);
        return orderHolder;
    }

    /**
     * Falls back to an end result derived from the order, with the online flag false, only when no
     * selection path recorded one. Clearing the field at the end keeps a stale result from leaking
     * into the next selection.
     */
    private void reportOrderSelectEnd(SplashAdOrderInfo splashAdOrderInfo, boolean isConvertFailed) {
        if (mOrderEndResult == null) {
            mOrderEndResult = SplashChainReportHelper.getOrderEndResult(false, isNoNetWork, splashAdOrderInfo);
        }
        mOrderEndResult.setConvertFail(isConvertFailed);
        SplashChainReportHelper.scdExitChainReport(!isNoNetWork);
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderEndInfo(mOrderEndResult));
        SplashChainReportHelper.putSelectId2Order(splashAdOrderInfo);
        mOrderEndResult = null;
        QAdTimeLogUtil.getInstance().logParallel("selectOrder end");
    }

    /**
     * Returns false in three cases, each with its own report: no cache response even after a
     * reload, a cache with no orders ("2", VR code 4), or no GP or SPA order today ("3", VR code
     * 5). It resets the per-selection state first, so it must be the first step of every
     * selection.
     */
    private boolean preSelectOrder(int launchType) {
        isNoNetWork = false;
        mSelectFirstOrderFailed = false;
        isSelectLocalLongOrder = true;
        QAdSplashOrderReporter.reset();
        QAdBestOrderManager.getInstance().resetOrderSelectExtraTime();
        mLaunchType = launchType;
        QAdLinkageSplashManager.INSTANCE.reset();
        // 开始选单
        NewSplashMTAReporter.reportStartSelectOrder(String.valueOf(launchType));
        // 判断是否为今天,不是今天清空前一天的数据
        if (!OrderUtils.isToday()) {
            PvLocalStorage.clear();
            PvLocalStorage.put("last_update_time", System.currentTimeMillis());
        }
        // 没有缓存数据,每次都会尝试一次拉缓存
        if (SplashAdPreloadModel.getCacheResponse() == null) {
            SplashAdPreloadModel.initPreloadCacheResponse();
        }
        // 没有数据,上报一次未发现缓存然后返回
        if (SplashAdPreloadModel.getCacheResponse() == null) {
            QAdLog.d(TAG, "reportNoCache");
            NewSplashMTAReporter.reportNoCache(getNoCacheType(), String.valueOf(launchType));
            SplashMTAReporter.reportNoCache();
            QAdSplashOrderReporter.reportDP3(1101);
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLaunchCacheInfo(false,
                    SplashChainReportHelper.getNoCacheFileType()));
            return false;
        }
        // 缓存中没有单子
        if (!OrderUtils.hasOrderInCache()) {
            NewSplashMTAReporter.reportNoCache("2", String.valueOf(launchType));
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLaunchCacheInfo(false, 4));
            return false;
        }
        // 今天既没有广平单也没有品专单
        if (!OrderUtils.hasGPOrderToday() && !OrderUtils.hasSpaOrderToday()) {
            NewSplashMTAReporter.reportNoCache("3", String.valueOf(launchType));
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLaunchCacheInfo(false, 5));
            return false;
        }
        // 缓存检查通过
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLaunchCacheInfo(true, 0));

        return true;
    }

    /**
     * Reports "1" when no cache file is found and the old-user flag is stored, "4" when no file is
     * found and the flag is absent, and "6" when a file exists even though no cache response could
     * be loaded.
     */
    private String getNoCacheType() {
        String todayPath = SplashAdPreloadModel.getMajorCacheFilePath();
        String preDayPath = SplashAdPreloadModel.getMajorCacheFilePath();
        // 缓存文件不存在时区分新老用户
        if (!QADUtil.isFileExist(todayPath) && !QADUtil.isFileExist(preDayPath)) {
            return SplashStorage.contains("qad_old_user_flag") ? "1" : "4";
        }
        return "6";
    }


    /**
     * Hot-start path. A pending first-brush order is returned directly, even as null, without
     * trying online. Otherwise an online order wins. In parallel mode the online result, already
     * merged with the local pre-selection, is final. Without parallel mode, a null result falls
     * back to the hot local CPM rotation. A non-intra, non-empty order with ready resources is
     * returned next, then a ready long-term order, and finally the earlier result, which may be
     * null, empty, intra or not ready.
     */
    private QADOrderHolder onSelectOrderForHotStart(SplashSelOrderRequest splashSelOrderRequest) {
        SplashAdPreloadIndex todayIndex = OrderUtils.getTodayIndex(QADUtil.getTodayDate());
        // 是否是首刷
        if (checkFirstBrushOrderForHotStart(todayIndex)) {
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderFirstBrushInfo(true));
            return selectFirstBrushOrderForHotStart(todayIndex);
        }
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderFirstBrushInfo(false));
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderNormalInfo());
        // Chain monitoring records whether this selection runs in parallel mode.
        SplashChainReportHelper.scdChainReportStart(enableParallelSelectLocalCPM());
        // 看能不能线上选单
        QADOrderHolder onlineSelRes = selectOrderParallel(splashSelOrderRequest, null);
        if (isOnlineOrder(onlineSelRes)) {
            // 在线选单成功
            QAdLog.i(TAG, "onlineSelectCPM, get CPM orderId=" +
                    OrderUtils.getOrderId(onlineSelRes.originOrder));
            updateOnlineOrderEndResult(onlineSelRes);
            return onlineSelRes;
        }
        // The pre-select task already supplied the local result inside selectOrderParallel, so the
        // sequential local steps below are skipped.
        if (enableParallelSelectLocalCPM()) {
            // 并发模式不需要本地选cpm单
            return onlineSelRes;
        }
        if (onlineSelRes == null) {
            // 准备选择本地cpm单子
            onlineSelRes = selectLocalCPMForHotStart(todayIndex);
            SplashVrReportHandler.doVRChainReport(
                    SplashChainReportFactory.getLocalCpmChainReportInfo(
                            LocalCpmChainReportInfo.getLocalCpmChainReportSelectStatus(onlineSelRes),
                            LocalCpmChainReportInfo.getSelectResult(onlineSelRes)
                    )
            );
        }
        // 非兜底、非空单且资源就绪
        if (isNormalOrder(onlineSelRes) && OrderUtils.orderResourceReady(onlineSelRes.originOrder)) {
            QAdLog.i(TAG, "onSelectOrderForHotStart, get CPM orderId=" +
                    OrderUtils.getOrderId(onlineSelRes.originOrder));
            return onlineSelRes;
        }
        // 再选一次本地长期合同单
        QADOrderHolder localLongTermOrderHolder = selectLocalLongTermOrder(false, true, 2, 0);
        if (isOrderResourceReady(localLongTermOrderHolder)) {
            QAdLog.i(TAG, "onSelectOrderForHotStart, get longTermOrder.");
            return localLongTermOrderHolder;
        }
        // 兜底返回原结果
        return onlineSelRes;
    }

    /**
     * Null-safe readiness check used for the hot-start long-term fallback.
     */
    private boolean isOrderResourceReady(QADOrderHolder orderHolder) {
        return orderHolder != null && OrderUtils.orderResourceReady(orderHolder.originOrder);
    }

    /**
     * A null holder counts as not normal, so callers can pass a failed selection straight in.
     */
    private boolean isNormalOrder(QADOrderHolder orderHolder) {
        if (orderHolder == null) {
            return false;
        }
        // 不是兜底单且不是空单
        boolean intraAd = OrderUtils.isIntraAd(orderHolder.originOrder);
        boolean emptyOrder = OrderUtils.isEmptyOrder(orderHolder.originOrder);
        return !intraAd && !emptyOrder;
    }

    // 热启动首刷：有热启动首刷单且首刷单未展示
    private boolean checkFirstBrushOrderForHotStart(SplashAdPreloadIndex todayIndex) {
        if (todayIndex == null) {
            QAdSplashOrderReporter.reportDP3(1100);
            return false;
        }
        boolean hasHotStartFirstOrder = OrderUtils.hasHotStartFirstOrder(todayIndex);
        boolean firstOrderShown = OrderUtils.firstOrderShown();
        QAdLog.d(TAG, "checkFirstBrushOrderForHotStart, hasFirstOrder = " +
                hasHotStartFirstOrder + ", firstOrderShown = " + firstOrderShown);
        return hasHotStartFirstOrder && !firstOrderShown;
    }

    /**
     * Returns the first-brush order wrapped as type 1 when its resources are ready and records a
     * successful first-brush end result. Otherwise the error code is 2 when the order was found
     * with an id and 1 when it was not. It then refreshes the first-order show day and records a
     * failed end result. The null it returns ends hot-start selection with no online or local
     * retry.
     */
    private QADOrderHolder selectFirstBrushOrderForHotStart(SplashAdPreloadIndex todayIndex) {
        QAdLog.d(TAG, "select hot first order: start");
        if (todayIndex == null || todayIndex.hotLaunchFirstPlayOrder == null
                || todayIndex.hotLaunchFirstPlayOrder.splashUID == null) {
            QAdLog.w(TAG, "select hot first order: index is null");
            return null;
        }
        // 拿出首刷的单
        SplashAdUID splashAdUID = todayIndex.hotLaunchFirstPlayOrder.splashUID;
        SplashAdOrderInfo orderInfo = OrderUtils.getOrderBySplashAdUID(splashAdUID);
        // 获取单子id及上报参数
        String orderId = OrderUtils.getOrderId(orderInfo);
        String adReportKey = OrderUtils.getAdReportKey(orderInfo);
        String adReportParams = OrderUtils.getAdReportParams(orderInfo);

        if (OrderUtils.orderResourceReady(orderInfo)) {
            QAdLog.d(TAG, "select hot first order: get orderId = " + orderId);
            NewSplashMTAReporter.reportSplashFirstOrderSelected(orderId, adReportKey,
                    adReportParams, String.valueOf("2"));
            mOrderEndResult = new SplashChainReportFactory.OrderEndResult(1, true, 0);
            return OrderUtils.wrapOrder(orderInfo, 1);
        }
        int firstOrderNoResourceErroCode;
        if (orderInfo != null && orderId != null) {
            QAdSplashOrderReporter.doDP3Splash1200(orderInfo);
            firstOrderNoResourceErroCode = 2;
        } else {
            // The guard above ensures splashAdUID is not null here.
            QAdSplashOrderReporter.doDP3Splash1103(splashAdUID.uoid, true);
            firstOrderNoResourceErroCode = 1;
        }
        NewSplashMTAReporter.reportSplashFirstOrderSelectedFail(firstOrderNoResourceErroCode,
                String.valueOf("2"));
        NewSplashMTAReporter.reportSplashFirstOrderNoResource(orderId, adReportKey,
                adReportParams, String.valueOf("2"));

        QAdLog.d(TAG, "select hot first order: get nothing.");
        OrderUtils.tryRefreshFirstOrderShowDay(true);
        mOrderEndResult = new SplashChainReportFactory.OrderEndResult(1, false, 2);
        return null;
    }

    // 有首刷单且首刷单未展示
    private boolean checkFirstBrushOrder(SplashAdPreloadIndex todayIndex) {
        boolean hasFirstOrder = OrderUtils.hasFirstOrder(todayIndex);
        boolean firstOrderShown = OrderUtils.firstOrderShown();
        QAdLog.d(TAG, "checkFirstBrushOrder，hasFirstOrder = " + hasFirstOrder +
                ", firstOrderShown = " + firstOrderShown);
        return hasFirstOrder && !firstOrderShown;
    }

    /**
     * Cold-start path. Without today's index it goes to doSelectWithNoIndex, and without a pending
     * first-brush order it goes to normal selection. A failed first-brush order ends the selection
     * with null and sets mSelectFirstOrderFailed, so the cold play round is not advanced. A
     * successful one is passed into selectNormalOrder, where its presence skips online and local
     * selection.
     */
    private QADOrderHolder onSelectOrder(SplashSelOrderRequest splashSelOrderRequest) {
        QAdLog.d(TAG, "start onSelectOrder...");
        QAdSplashMonitorReport.getInstance().loadData(1150);
        // 尝试取出今日的索引
        SplashAdPreloadIndex todayIndex = OrderUtils.getTodayIndex(QADUtil.getTodayDate());
        // 当天索引为空时走无索引选单
        if (todayIndex == null) {
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderFirstBrushInfo(false));
            return doSelectWithNoIndex(splashSelOrderRequest);
        }
        QAdLog.d(TAG, "STEP ONE: check order.");
        boolean checkResult = checkFirstBrushOrder(todayIndex);
        if (!checkResult) {
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderFirstBrushInfo(false));
            return selectNormalOrder(splashSelOrderRequest, todayIndex, null);
        }
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderFirstBrushInfo(true));
        firstOrderSelectState = 2;
        SplashMTAReporter.reportFirstOrderSelected();
        // 首刷单
        QADOrderHolder orderHolder = selectFirstBrushOrder(todayIndex);
        // 首刷单选取失败
        if (orderHolder == null) {
            mSelectFirstOrderFailed = true;
            SplashMTAReporter.reportFirstOrderNoResource();
            // 首刷单无素材
            QAdSplashOrderReporter.doDP3Splash1200(OrderUtils.getOrderBySplashAdUID(todayIndex.firstPlayOrder.splashUID));
            OrderUtils.tryRefreshFirstOrderShowDay(true);
            QAdLog.w(TAG, "first order select failed");
            return null;
        }

        firstOrderSelectState = 3;
        NewSplashMTAReporter.reportSplashFirstOrderSelected();
        QAdLog.d(TAG, "first order select success");
        return selectNormalOrder(splashSelOrderRequest, todayIndex, orderHolder);
    }

    /**
     * Takes the first-brush order when given; otherwise it tries online (parallel) selection, and
     * then, only when parallel mode is off and nothing came back, sequential local selection.
     * Three checks then run in order: final validity, long-term replacement and intra acceptance.
     * For example, an intra first-brush order with ready resources fails the first check (type 1
     * is neither online nor long-term). It is replaced if a ready long-term order exists, and
     * otherwise it is returned relabelled as type 6.
     */
    private QADOrderHolder selectNormalOrder(SplashSelOrderRequest request,
                                             SplashAdPreloadIndex todayIndex,
                                             QADOrderHolder firstOrder) {
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderNormalInfo());
        NewSplashMTAReporter.reportSplashCostTime("firstOrderCostTime", "1");
        // 链路监控
        SplashChainReportHelper.scdChainReportStart(enableParallelSelectLocalCPM());
        // Only a first-brush order can set this flag, so an intra order picked by online or local
        // selection is judged by the normal local rule in checkFinalOrderValid.
        boolean isFirstOrderIntraAd = false;
        // 首刷单是否为兜底单
        if (firstOrder != null && OrderUtils.isIntraAd(firstOrder.originOrder)) {
            isFirstOrderIntraAd = true;
        }
        QADOrderHolder result = firstOrder;
        if (result == null) {
            // 没有首刷单时先并发选单
            result = selectOrderParallel(request, todayIndex);
        }
        if (!enableParallelSelectLocalCPM() && result == null) {
            // 没开并发选单,准备本地选择一次
            result = selectLocalOrder(todayIndex, 1, 0);
        }
        QADOrderHolder finalOrderHolder = checkFinalOrderValid(result, isFirstOrderIntraAd);
        if (finalOrderHolder != null) {
            return finalOrderHolder;
        }
        finalOrderHolder = checkLongTermOrderIfNeed(result, isFirstOrderIntraAd);
        if (finalOrderHolder != null) {
            return finalOrderHolder;
        }

        finalOrderHolder = checkIntraOrder(result, isFirstOrderIntraAd);
        if (finalOrderHolder != null) {
            return finalOrderHolder;
        }

        return null;
    }

    // 检查最终单子是否有效
    private QADOrderHolder checkFinalOrderValid(QADOrderHolder orderHolder, boolean isFirstOrderIntraAd) {
        if (orderHolder == null) {
            return null;
        }
        // Runs for every non-null result before the type checks, so empty-order report info is
        // updated even when this check rejects the order.
        QAdSplashOrderReporter.updateEmptyReportInfoIfNeed(orderHolder, mLaunchType);
        // 在线选中的单子直接返回
        if (isOnlineOrder(orderHolder)) {
            QAdLog.d(TAG, "checkFinalOrderValid, online cpd/cpm orderId=" + OrderUtils.getOrderId(orderHolder.originOrder));
            if (!OrderUtils.orderResourceReady(orderHolder.originOrder)) {
                QAdSplashOrderReporter.doDP3Splash1200(orderHolder.originOrder);
            }
            updateOnlineOrderEndResult(orderHolder);
            return orderHolder;
        }
        // 本地非兜底非空单，资源就绪才返回
        if (!isFirstOrderIntraAd && !OrderUtils.isEmptyOrder(orderHolder.originOrder)) {
            if (OrderUtils.orderResourceReady(orderHolder.originOrder)) {
                QAdLog.d(TAG, "checkFinalOrderValid, local cpd/cpm orderId=" + OrderUtils.getOrderId(orderHolder.originOrder));
                return OrderUtils.wrapOrder(orderHolder.originOrder, orderHolder.orderType);
            } else {
                QAdLog.d(TAG, "checkFinalOrderValid, local cpd/cpm orderResourceReady false");
            }
        }
        // 本地长期合同单直接返回
        if (orderHolder.orderType == 5) {
            QAdLog.d(TAG, "checkFinalOrderValid, local spa orderId=" + OrderUtils.getOrderId(orderHolder.originOrder));
            return orderHolder;
        }
        return null;
    }

    /**
     * Tries the long-term rotation only when selectLocalOrder has not already done so in this
     * selection. It calls with launch type 1 and preSelType 0, so a ready pick also persists the
     * next long-term round. A missing or not-ready long-term order yields null.
     */
    private QADOrderHolder checkLongTermOrderIfNeed(QADOrderHolder orderHolder, boolean isFirstOrderIntraAd) {
        // 这个值在进入此次选单流程的时候被设置为true
        // 进了本地选单流程后被置为false
        if (!isSelectLocalLongOrder) {
            QAdLog.d(TAG, "checkLongTermOrderIfNeed, has select long term order");
            return null;
        }
        QAdLog.d(TAG, "checkLongTermOrderIfNeed, isIntraAd:" + isFirstOrderIntraAd);
        // 选一下长合同单
        QADOrderHolder localBiddingOrder = selectLocalLongTermOrder(isFirstOrderIntraAd, false,
                1, 0);
        if (localBiddingOrder == null || !OrderUtils.orderResourceReady(localBiddingOrder.originOrder)) {
            QAdLog.d(TAG, "checkLongTermOrderIfNeed, resource not ready");
            return null;
        }
        QAdSplashOrderReporter.reportLongTermOrder(orderHolder, isFirstOrderIntraAd,
                localBiddingOrder, mLaunchType);
        QAdLog.d(TAG, "checkLongTermOrderIfNeed, orderId=" +
                OrderUtils.getOrderId(localBiddingOrder.originOrder));
        return localBiddingOrder;
    }

    // 只有是兜底单且资源拿得到才返回orderHolder
    private QADOrderHolder checkIntraOrder(QADOrderHolder orderHolder, boolean isFirstOrderIntraAd) {
        QAdLog.d(TAG, "checkIntraOrder, select intraAd order if resource ready.");
        if (orderHolder == null) {
            QAdLog.d(TAG, "checkIntraOrder, result == null");
            return null;
        }
        if (!isFirstOrderIntraAd) {
            QAdLog.d(TAG, "checkIntraOrder, not intraAd");
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.
                    getIntraInfo(false, 1));
            return null;
        }
        // 兜底单,资源也不能没有,否则图片没法展示
        if (!OrderUtils.orderResourceReady(orderHolder.originOrder)) {
            QAdLog.d(TAG, "checkIntraOrder, resource not ready");
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.
                    getIntraInfo(false, 2));
            return null;
        }
        // 类型为兜底单
        orderHolder.orderType = 6;
        String orderId = OrderUtils.getOrderId(orderHolder.originOrder);
        String reportKey = OrderUtils.getAdReportKey(orderHolder.originOrder);
        String reportParams = OrderUtils.getAdReportParams(orderHolder.originOrder);
        QAdLog.d(TAG, "checkIntraOrder, get intraAd. orderId=" + orderId);

        NewSplashMTAReporter.reportSplashIntraCPDOrderSelected(orderId,
                QADUtil.isEmpty(OrderUtils.getAllLongTermOrders())?"1":"2", reportKey, reportParams);
        NewSplashMTAReporter.reportSplashCostTime("selectIntraAdOrderCostTime", "1");
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.
                getIntraInfo(true, 0));
        return orderHolder;
    }

    /**
     * Throws on the main thread so that blocking selection work is not run there.
     */
    private void checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Only the worker thread can call selectOrder.");
        }
    }

    /**
     * Returns the cold first-brush order wrapped as type 1 when its resources are ready, recording
     * a successful end result. On failure it reports error code 2 (order found with an id) or 1,
     * reports 1103 only when the order is missing but its UID is valid, and records a failed end
     * result. The caller refreshes the show day.
     */
    private QADOrderHolder selectFirstBrushOrder(@NonNull SplashAdPreloadIndex todayIndex) {
        QAdLog.d(TAG, "start selectFirstBrushOrder...");
        SplashAdOrderInfo orderInfo = OrderUtils.getOrderBySplashAdUID(todayIndex.firstPlayOrder.splashUID);
        String orderId = OrderUtils.getOrderId(orderInfo);
        String adReportKey = OrderUtils.getAdReportKey(orderInfo);
        String adReportParams = OrderUtils.getAdReportParams(orderInfo);

        if (OrderUtils.orderResourceReady(orderInfo)) {
            QAdLog.d(TAG, "selectFirstBrushOrder, get orderId=" + orderId);
            NewSplashMTAReporter.reportSplashFirstOrderSelected(orderId, adReportKey,
                    adReportParams, "1");
            // 拿到首刷单了
            mOrderEndResult = new SplashChainReportFactory.OrderEndResult(1, true, 0);
            return OrderUtils.wrapOrder(orderInfo, 1);
        }
        int firstOrderNoResourceErroCode = orderInfo != null && orderId != null ? 2 : 1;
        NewSplashMTAReporter.reportSplashFirstOrderSelectedFail(firstOrderNoResourceErroCode,
                String.valueOf("1"));
        if (orderInfo == null && OrderUtils.isValidSplashUID(todayIndex.firstPlayOrder.splashUID)) {
            QAdSplashOrderReporter.doDP3Splash1103(todayIndex.firstPlayOrder.splashUID.uoid, true);
        }
        NewSplashMTAReporter.reportSplashFirstOrderNoResource(orderId, adReportKey,
                adReportParams, "1");
        mOrderEndResult = new SplashChainReportFactory.OrderEndResult(1, false, 2);
        QAdLog.d(TAG, "selectFirstBrushOrder, get nothing.");
        return null;
    }

    /**
     * Looks only at the slot given by the stored step-one round modulo the number of cold-start
     * orders; for example, round 7 with 3 orders selects index 1. It returns null when that slot
     * is null, empty or not CPD. A CPD order is returned as type 2 even when its resources are not
     * ready (reported as DP3 1200), so readiness is checked later. The round is not advanced here.
     */
    private QADOrderHolder selectLocalCPD(@NonNull SplashAdPreloadIndex todayIndex) {
        QAdLog.d(TAG, "start selectLocalCPD...");
        List<SplashAdOrderInfo> todayColdStartOrders = OrderUtils.getAllTodayColdStartOrders(todayIndex);
        if (SplashUtils.isEmpty(todayColdStartOrders)) {
            QAdLog.d(TAG, "selectLocalCPD, order size = 0");
            return null;
        }

        int orderSize = todayColdStartOrders.size();
        int playRound = SplashStorage.get("splash_step_one_play_round", 0);
        QAdLog.d(TAG, "selectLocalCPD, playRound=" + playRound + ";order size=" + orderSize);
        // Maps the stored round onto the list. The stored value is always at least 1 after the
        // first advance, so consecutive launches walk through the list.
        playRound = playRound % orderSize;
        SplashAdOrderInfo currOrder = todayColdStartOrders.get(playRound);
        QAdLog.d(TAG, "selectLocalCPD, currOrder id=" + OrderUtils.getOrderId(currOrder));
        if (currOrder == null) {
            QAdSplashOrderReporter.report1103IfNeed(playRound);
            QAdLog.d(TAG, "selectLocalCPD, currOrder == null");
            return null;
        }
        if (OrderUtils.isEmptyOrder(currOrder)) {
            QAdLog.d(TAG, "selectLocalCPD, orderId=" + OrderUtils.getOrderId(currOrder));
            return null;
        }
        if (currOrder.splashAdPriceMode != OrderUtils.PRICE_MODE_CPD) {
            QAdLog.d(TAG, "selectLocalCPD, not cpd");
            return null;
        }
        String orderId = OrderUtils.getOrderId(currOrder);
        QAdLog.d(TAG, "selectLocalCPD, get cpd order, order id=" + orderId);

        boolean orderResourceReady = OrderUtils.orderResourceReady(currOrder);
        if (!orderResourceReady) {
            QAdSplashOrderReporter.doDP3Splash1200(currOrder);
        }
        // 非兜底单且资源就绪时上报
        if (orderResourceReady && !OrderUtils.isIntraAd(currOrder)) {
            NewSplashMTAReporter.reportSplashNormalCPDOrderSelected(orderId,
                    OrderUtils.getAdReportKey(currOrder), OrderUtils.getAdReportParams(currOrder));
        }
        SplashMTAReporter.reportCPDOrderSelected();
        NewSplashMTAReporter.reportSplashCostTime("selectPlayRoundCostTime", "1");

        return OrderUtils.wrapOrder(currOrder, 2);
    }

    /**
     * Parallel local CPM selection needs both an available network and the config switch. It is
     * evaluated again at each call site rather than stored once.
     */
    private boolean enableParallelSelectLocalCPM() {
        if (!AdCoreSystemUtil.isNetworkAvailable()) {
            return false;
        }
        return QAdSplashConfigInstance.enableParallelSelectLocalCPM();
    }

    /**
     * Without a network it sets isNoNetWork, reports 1152 and returns null, starting neither
     * online nor local work. Otherwise it starts online selection, then the local pre-select task
     * when parallel mode is on, and collects the online result. Only when that result is null does
     * it wait for the local result. When the online result is non-null, the local task is not
     * waited for and its result is dropped, but its storage and report side effects still occur.
     */
    private QADOrderHolder selectOrderParallel(SplashSelOrderRequest request, SplashAdPreloadIndex todayIndex) {
        // 开始记录开始选单的时间
        long selOrderStartTime = System.currentTimeMillis();
        SplashOrderFullChainMonitor.getInstance().onOnlineSelectCPMStart();
        QAdLog.d(TAG, "start selectOrderParallel...");
        // 选单前判断网络
        if (!AdCoreSystemUtil.isNetworkAvailable()) {
            isNoNetWork = true;
            // 网络不可用,上报一次无网事件
            QAdSplashMonitorReport.getInstance().loadData(1152,
                    QADSplashHelper.getSelectId(), -1L, QADUtil.getNetStatus());
            return null;
        }

        NewSplashMTAReporter.costTime = System.currentTimeMillis();
        int launchType = request.launchType;
        NewSplashMTAReporter.reportSplashStartOnlineSelectOrder(String.valueOf(launchType));
        // 线上选单管理类
        QADSelectOrderOnlineManager selectOrderOnlineManager = new QADSelectOrderOnlineManager(request);
        selectOrderOnlineManager.start(hasSelOrderCountDownStart);
        // 并发启动本地预选单
        PreSelectLocalCPMThread preSelectLocalCPMThread = startPreSelectLocalCPMThread(todayIndex, launchType);
        // 获取在线选单结果
        QADOrderHolder result = selectOrderOnlineManager.getOrderHolder(selOrderStartTime, todayIndex, (onlineSelReq, selectedOrder) -> {
            QAdThreadManager.INSTANCE.execTask(() -> {
                QAdSplashOrderReporter.updateOnlineSelectEmptyReportInfo(onlineSelReq, selectedOrder, launchType);
            });
        });
        NewSplashMTAReporter.reportSplashCostTime("onLineSelectCostTime", String.valueOf(launchType));

        // 在线未选中时使用本地预选结果
        if (result == null && preSelectLocalCPMThread != null) {
            QADOrderHolder preSelectLocalCPMHolder = preSelectLocalCPMThread.getPreSelectOrderHolder();
            QAdLog.d(TAG, "selectOrderParallel end, use local result:" + preSelectLocalCPMHolder);
            // The pre-select task runs with preSelType 1, which only stages the next long-term
            // round in mLongTermPlayRound. It is persisted here, once the local long-term result
            // is actually used. The field is read after the wait on the task's lock, so the value
            // written on the pool thread is visible here.
            if (preSelectLocalCPMHolder != null && preSelectLocalCPMHolder.orderType == 5) {
                // 本地预选中长期合同单时推进长期轮播次数
                increaseLongTermPlayRound(mLongTermPlayRound);
                NewSplashMTAReporter.reportSelectedPreofflineOrder(String.valueOf(launchType));
            }
            SplashOrderFullChainMonitor.getInstance().onOnlineSelectCPMEnd();
            return preSelectLocalCPMHolder;
        }

        QAdLog.d(TAG, "selectOrderParallel end, use online result:" + result);
        SplashOrderFullChainMonitor.getInstance().onOnlineSelectCPMEnd();
        return result;
    }

    @Nullable
    private PreSelectLocalCPMThread startPreSelectLocalCPMThread(SplashAdPreloadIndex todayIndex, int launchType) {
        PreSelectLocalCPMThread preSelectLocalCPMThread = null;
        if (enableParallelSelectLocalCPM()) {
            // 开始进入本地选单
            preSelectLocalCPMThread = new PreSelectLocalCPMThread(todayIndex, launchType);
            // 线程池提交了一个runnable
            QAdThreadManager.INSTANCE.execTask(preSelectLocalCPMThread);
            QAdLog.d(TAG, "start preSelectLocalCPMThread");
        }
        return preSelectLocalCPMThread;
    }

    /**
     * Called from outside once the selection countdown starts. The flag then stays set for all
     * later online selections.
     */
    public void onSelOrderCountDownStart() {
        hasSelOrderCountDownStart = true;
    }

    /**
     * Tries a contract order (hot CPM for launch type 2, otherwise CPD then cold CPM) and returns
     * it when it is ready, non-empty and not intra. Next it tries one long-term order and then
     * clears isSelectLocalLongOrder. A ready long-term order wins; otherwise the contract result
     * is returned as is, possibly null, empty, intra or not ready. preSelectLocalCPMType is 1 from
     * the pre-select task and 0 from sequential calls.
     */
    private QADOrderHolder selectLocalOrder(SplashAdPreloadIndex todayIndex, int launchType, int preSelectLocalCPMType) {
        boolean indexIsEmpty = todayIndex == null;
        // 先选本地合同单
        QADOrderHolder result = selectLocalContractOrder(todayIndex, launchType, preSelectLocalCPMType);
        boolean isIntraAd = result != null && OrderUtils.isIntraAd(result.originOrder);
        // 判断单子是不是合格的
        QADOrderHolder finalOrderHolder = checkLocalContractOrderValid(result, isIntraAd);
        if (finalOrderHolder != null) {
            return finalOrderHolder;
        }
        // A missing index means no contract order could be tried, so the long-term pick is
        // reported in that case.
        QADOrderHolder localLongTermOrder = selectLocalLongTermOrder(false, indexIsEmpty, launchType,
                preSelectLocalCPMType);
        isSelectLocalLongOrder = false;
        if (localLongTermOrder != null && OrderUtils.orderResourceReady(localLongTermOrder.originOrder)) {
            QAdSplashOrderReporter.reportLongTermOrder(result, isIntraAd,
                    localLongTermOrder, mLaunchType);
            QAdLog.d(TAG, "selectLocalBrandAndLongTerm, orderId=" +
                    OrderUtils.getOrderId(localLongTermOrder.originOrder) + " preSelectLocalCPMType=" + preSelectLocalCPMType);
            return localLongTermOrder;
        }
        return result;
    }

    /**
     * Returns a fresh wrapper with the same type for a ready order that is neither intra nor
     * empty. Null, intra, empty and not-ready orders all give null.
     */
    private QADOrderHolder checkLocalContractOrderValid(QADOrderHolder result, boolean isIntraAd) {
        if (result == null) {
            return null;
        }
        // 不是兜底单并且不是空单
        if (!isIntraAd && !OrderUtils.isEmptyOrder(result.originOrder)) {
            if (OrderUtils.orderResourceReady(result.originOrder)) {
                QAdLog.d(TAG, "checkLocalOrderValid, orderId=" + OrderUtils.getOrderId(result.originOrder));
                return OrderUtils.wrapOrder(result.originOrder, result.orderType);
            } else {
                QAdLog.d(TAG, "checkLocalOrderValid, orderResourceReady false");
                return null;
            }
        }
        QAdLog.d(TAG, "checkLocalOrderValid, isIntraAd=" + isIntraAd + "isEmptyOrder=" + OrderUtils.isEmptyOrder(result.originOrder));
        return null;
    }

    /**
     * With no index it returns null. Hot start only considers hot CPM orders. Cold start tries the
     * CPD slot first and falls back to the CPM scan only when that gives null, sending a VR chain
     * report after each attempt.
     */
    private QADOrderHolder selectLocalContractOrder(SplashAdPreloadIndex todayIndex, int launchType, int preSelectLocalCPMType) {
        if (todayIndex == null) {
            QAdLog.d(TAG, "selectLocalOrder, todayIndex == null");
            return null;
        }
        // 热启动只选cpm单
        if (launchType == 2) {
            // hot start do not select cpd
            QADOrderHolder localCPMOrder = selectLocalCPMForHotStart(todayIndex);
            SplashVrReportHandler.doVRChainReport(
                    SplashChainReportFactory.getLocalCpmChainReportInfo(
                            LocalCpmChainReportInfo.getLocalCpmChainReportSelectStatus(localCPMOrder),
                            LocalCpmChainReportInfo.getSelectResult(localCPMOrder)
                    )
            );
            QAdLog.d(TAG, "selectLocalOrder, hot start success, result:" + localCPMOrder);
            return localCPMOrder;
        }
        // 走本地CPD
        QADOrderHolder localCPDOrder = selectLocalCPD(todayIndex);
        SplashVrReportHandler.doVRChainReport(
                SplashChainReportFactory.getLocalCpdChainReportInfo(
                        false,
                        LocalCpdChainReportInfo.getLocalCpdChainReportSelectStatus(localCPDOrder, true),
                        LocalCpdChainReportInfo.getSelectResult(localCPDOrder)
                )
        );

        if (localCPDOrder == null) {
            // 本地CPM兜底
            localCPDOrder = selectLocalCPM(todayIndex, launchType, preSelectLocalCPMType);
            SplashVrReportHandler.doVRChainReport(
                    SplashChainReportFactory.getLocalCpmChainReportInfo(
                            LocalCpmChainReportInfo.getLocalCpmChainReportSelectStatus(localCPDOrder),
                            LocalCpmChainReportInfo.getSelectResult(localCPDOrder)
                    )
            );
        }

        QAdLog.d(TAG, "selectLocalOrder, cold start success, result:" + localCPDOrder);
        return localCPDOrder;
    }

    /**
     * Starts at the step-one rotation slot. If that slot holds an empty or CPD order, it is
     * returned at once (type 0 or 2). Otherwise every cold-start order is scanned circularly from
     * that slot and the first valid CPM order wins; for example, 4 orders at round 6 start at
     * index 2 and check 2, 3, 0, 1. If none passes, the first empty order seen is returned, or
     * null.
     */
    private QADOrderHolder selectLocalCPM(@NonNull SplashAdPreloadIndex todayIndex, int launchType, int preSelectLocalCPMType) {
        QAdLog.i(TAG, "start selectLocalCPM...");
        List<SplashAdOrderInfo> todayColdStartOrders = OrderUtils.getAllTodayColdStartOrders(todayIndex);
        // Properties are looked up by list position, so this relies on splashProperties lining up
        // with the cold-start order list.
        ArrayList<SplashAdPreloadAdProperty> splashProperties = todayIndex.splashProperties;
        SplashAdOrderInfo firstEmptyOrder = null;
        SplashAdPreloadAdProperty firstEmptyOrderProperty = null;
        if (SplashUtils.isEmpty(todayColdStartOrders)) {
            QAdLog.i(TAG, "selectLocalCPM, today orders is empty");
            return null;
        }
        // 读取步骤一轮播次数
        int playRound = SplashStorage.get("splash_step_one_play_round", 0);
        QAdLog.i(TAG, "selectLocalCPM, playRound=" + playRound);
        int size = todayColdStartOrders.size();
        int index = playRound % size;
        SplashAdOrderInfo currOrder;
        SplashAdPreloadAdProperty currProperty;
        // 当前轮次是空单或CPD单时直接返回
        QADOrderHolder localColdUserEmptyOrder = checkLocalCPMEmptyOrCPDOrderFromTodayOrders(todayColdStartOrders, index, launchType);
        if (localColdUserEmptyOrder != null) {
            QAdLog.i(TAG, "selectLocalCPM, empty order");
            return localColdUserEmptyOrder;
        }
        // 从当前轮次开始循环遍历
        for (int i = 0; i < size; i++) {
            // Wraps the index around so the scan can continue past the end of the list.
            index = index % size;
            if (index < 0) {
                index = 0;
            }
            // 取出这个property和orderInfo
            currProperty = OrderUtils.getProperty(splashProperties, index);
            currOrder = todayColdStartOrders.get(index);
            // Incremented before the validity check, so onLocalCPMSelectSuccess receives the
            // position after the chosen slot; there it is only logged.
            index++;
            QADOrderHolder currOrderHolder = checkLocalCPMOrderValid(todayIndex, currOrder, currProperty, launchType);
            // 记录第一个空单
            if (firstEmptyOrder == null && OrderUtils.isEmptyOrder(currOrder)) {
                firstEmptyOrder = currOrder;
                firstEmptyOrderProperty = currProperty;
            }
            if (currOrderHolder != null) {
                onLocalCPMSelectSuccess(currOrderHolder, currOrder, index, launchType, preSelectLocalCPMType);
                return currOrderHolder;
            }
        }
        // 没有可播的CPM单时返回第一个空单
        return checkLocalCPMFirstEmptyOrder(firstEmptyOrder, firstEmptyOrderProperty, launchType, preSelectLocalCPMType);
    }

    /**
     * Always reports DP3 1156, since no CPM order could be played. An empty order found during the
     * scan is returned as type 0 with its property, so an empty slot still counts as a selection.
     * Otherwise the result is null.
     */
    private QADOrderHolder checkLocalCPMFirstEmptyOrder(SplashAdOrderInfo firstEmptyOrder, SplashAdPreloadAdProperty firstEmptyOrderProperty,
                                                        int launchType, int preSelectLocalCPMType
    ) {
        QAdLog.i(TAG, "localSelectCPM, all guang ping order can't play.");
        QAdSplashOrderReporter.doDP3Splash1156();
        if (!OrderUtils.isEmptyOrder(firstEmptyOrder)) {
            QAdLog.i(TAG, "localSelectCPM, get nothing.");
        } else {
            QAdLog.i(TAG, "localSelectCPM, get empty order.");
            QAdSplashOrderReporter.reportNewMTAOfflineSelectEmptyOrder(
                    OrderUtils.getOrderId(firstEmptyOrder),
                    launchType, preSelectLocalCPMType, isNoNetWork
            );
            NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime", String.valueOf(launchType));
            return OrderUtils.wrapOrder(firstEmptyOrder, 0, firstEmptyOrderProperty);
        }
        return null;
    }

    /**
     * The playRound argument is already an index inside the list. An empty order at that slot is
     * returned as type 0 and a CPD order as type 2, with no readiness check, which ends the CPM
     * scan before it starts. A negative index or any other order gives null.
     */
    private QADOrderHolder checkLocalCPMEmptyOrCPDOrderFromTodayOrders(@NonNull List<SplashAdOrderInfo> todayColdStartOrders, int playRound, int launchType) {
        SplashAdOrderInfo localCPMFirstOrder;
        if (playRound < 0) {
            return null;
        }
        localCPMFirstOrder = todayColdStartOrders.get(playRound);
        if (OrderUtils.isEmptyOrder(localCPMFirstOrder)) {
            QAdLog.i(TAG, "get empty order, stop localSelectCPM, return.");
            NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime",
                    String.valueOf(launchType));
            return OrderUtils.wrapOrder(localCPMFirstOrder, 0);
        } else if (OrderUtils.isCPDOrder(localCPMFirstOrder)) {
            QAdLog.i(TAG, "get CPD order, stop localSelectCPM, return.");
            NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime",
                    String.valueOf(launchType));
            return OrderUtils.wrapOrder(localCPMFirstOrder, 2);
        }
        return null;
    }

    /**
     * Only reports. The cold rotation is advanced later, by afterSelectOrder. The new-MTA report
     * is skipped for empty orders.
     */
    private void onLocalCPMSelectSuccess(@NonNull QADOrderHolder currOrderHolder, SplashAdOrderInfo currOrder, int playRound,
                                         int launchType, int preSelectLocalCPMType) {
        String orderId = OrderUtils.getOrderId(currOrderHolder.originOrder);
        QAdLog.i(TAG, "onLocalCPMSelectSuccess, orderId=" + orderId + ";current playRound=" + playRound);
        QAdSplashOrderReporter.reportOfflineSelectOrderIfNeed(1,
                preSelectLocalCPMType, isNoNetWork);
        if (!OrderUtils.isEmptyOrder(currOrder)) {
            QAdSplashOrderReporter.reportNewMTAOfflineSelectOrder(
                    orderId, OrderUtils.isIntraAd(currOrderHolder.originOrder), launchType,
                    preSelectLocalCPMType, isNoNetWork
            );
        }
        NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime", String.valueOf(launchType));
    }

    /**
     * Cold-start selection when today's index is missing. Without cached long-term orders it
     * either returns null (no-cache online selection off) or selects online with noCache set. The
     * online call receives a null index, so a parallel pre-select can only yield a long-term
     * order. Without parallel mode, a null result falls back to one long-term pick with reporting
     * on. Only online results record an end result here.
     */
    private QADOrderHolder doSelectWithNoIndex(SplashSelOrderRequest splashSelOrderRequest) {
        QAdLog.d(TAG, "today index is null, select spa order.");
        // 操作链路监控
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOrderNormalInfo());
        // DP3事件上报
        QAdSplashOrderReporter.reportDP3(1100);
        boolean noCache = false;
        SplashAdPreloadResponse resopnse = SplashAdPreloadModel.getCacheResponse();
        if (resopnse == null || QADUtil.isEmpty(resopnse.longTermOrders)) {
            boolean enableNoCacheOnlineSelect = QAdSplashConfigInstance.isNoCacheOnlineSelectEnabled();
            QAdLog.d(TAG, "selectOrder, doSelectWithNoIndex, cache ie empty, enableNoCacheOnlineSelect:" + enableNoCacheOnlineSelect);
            if (!enableNoCacheOnlineSelect) {
                QAdLog.d(TAG, "selectOrder, doSelectWithNoIndex, return" + enableNoCacheOnlineSelect);
                return null;
            }
            noCache = true;
        }
        printOrderSize(resopnse);
        // 链路监控
        SplashChainReportHelper.scdChainReportStart(enableParallelSelectLocalCPM());
        QADOrderHolder orderHolder = selectOrderParallel(splashSelOrderRequest.newBuilder()
                .noCache(noCache)
                .build(), null);
        if (!enableParallelSelectLocalCPM() && orderHolder == null) {
            orderHolder = selectLocalLongTermOrder(false, true, 1, 0);
        }
        // Runs before the null check, so empty-order report info is updated for a null result too.
        QAdSplashOrderReporter.updateEmptyReportInfoIfNeed(orderHolder, mLaunchType);
        if (orderHolder == null) {
            return null;
        }
        if (isOnlineOrder(orderHolder)) {
            updateOnlineOrderEndResult(orderHolder);
        }
        return orderHolder;
    }

    /**
     * Types 3 and 7 are the ones treated as online throughout selection; a null holder is not
     * online.
     */
    private boolean isOnlineOrder(QADOrderHolder orderHolder) {
        if (orderHolder == null) {
            return false;
        }
        return orderHolder.orderType == 3 || orderHolder.orderType == 7;
    }

    private void printOrderSize(SplashAdPreloadResponse resopnse) {
        if (resopnse != null && resopnse.longTermOrders != null) {
            QAdLog.d(TAG, "spa order size=" + resopnse.longTermOrders.size());
        }
    }

    /**
     * When QAdBestOrderManager holds a real-time bitmap, the end result is recorded with code 3 as
     * a success; otherwise it is derived from the order as an online result.
     */
    private void updateOnlineOrderEndResult(@NonNull QADOrderHolder orderHolder) {
        if (QAdBestOrderManager.getInstance().getRealTimeBitmap() != null) {
            mOrderEndResult = new SplashChainReportFactory.OrderEndResult(3, true, 0);
        } else {
            mOrderEndResult =
                    SplashChainReportHelper.getOrderEndResult(true, isNoNetWork, orderHolder.originOrder);
        }
    }

    /**
     * Returns null for a null, offline-disabled, empty or non-CPM order. For a CPM order,
     * playability is checked against the property found by UID in the list for the launch type,
     * while the positional currProperty is what gets wrapped. A not-ready or unplayable order is
     * replaced by null before wrapping as type 4, so whether a holder still comes back then
     * depends on OrderUtils.wrapOrder.
     */
    private QADOrderHolder checkLocalCPMOrderValid(@NonNull SplashAdPreloadIndex todayIndex,
                                                   SplashAdOrderInfo currOrder,
                                                   SplashAdPreloadAdProperty currProperty,
                                                   int launchType) {
        if (currOrder == null) {
            QAdLog.d(TAG, "checkLocalCPMOrderValid, currOrder == null");
            return null;
        }
        if (currOrder.splashDisableIfOffline == OFFLINE_DISABLE) {
            QAdLog.d(TAG, "checkLocalCPMOrderValid, offline disable");
            return null;
        }
        if (OrderUtils.isEmptyOrder(currOrder)) {
            QAdLog.d(TAG, "checkLocalCPMOrderValid, empty order");
            return null;
        }
        if (currOrder.splashAdPriceMode != OrderUtils.PRICE_MODE_CPM) {
            QAdLog.d(TAG, "checkLocalCPMOrderValid, not cpm");
            return null;
        }
        SplashAdPreloadAdProperty properties = getAdProperty(todayIndex, currOrder.splashUID, launchType);
        if (!OrderUtils.orderResourceReady(currOrder) ||
                !OrderUtils.canOrderBePlayed(currOrder, properties)) {
            currOrder = null;
        }
        QAdLog.d(TAG, "checkLocalCPMOrderValid, cpm order=" + OrderUtils.getOrderId(currOrder));
        return OrderUtils.wrapOrder(currOrder, 4, currProperty);
    }

    /**
     * Launch type 1 reads the cold-start properties and 2 the hot-launch list. Any other type
     * leaves the list null, so the lookup returns null.
     */
    private SplashAdPreloadAdProperty getAdProperty(@NonNull SplashAdPreloadIndex todayIndex, SplashAdUID item, int launchType) {
        List<SplashAdPreloadAdProperty> properties = null;
        switch (launchType) {
            case 1:
                properties = todayIndex.splashProperties;
                break;
            case 2:
                properties = todayIndex.hotLaunchOrders;
                break;
            default:
                break;

        }
        return getAdProperty(properties, item);
    }

    // 根据splashUID查找对应的属性
    private SplashAdPreloadAdProperty getAdProperty(List<SplashAdPreloadAdProperty> adPropertys, SplashAdUID item) {
        if (item == null || SplashUtils.isEmpty(adPropertys)) {
            return null;
        }
        for (SplashAdPreloadAdProperty property : adPropertys) {
            if (property != null && OrderUtils.isSplashUIDEqual(property.splashUID, item)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Checks only the long-term order at the current step-two rotation slot and does not scan
     * further. The intra code is "3" for an intra first-brush order, "2" without a network and "1"
     * otherwise; the GP flag is "1" when GP orders exist today. The no-selection status is "2"
     * when no long-term orders exist and "1" when the slot's order cannot be used.
     */
    private QADOrderHolder selectLocalLongTermOrder(boolean isFirstOrderIntraAd,
                                                    boolean shouldReport,
                                                    int launchType,
                                                    int preSelType) {
        QAdLog.i(TAG, "start selectLongTermOrder...");
        QAdSplashOrderReporter.reportOfflineSelectOrderIfNeed(2,
                preSelType, isNoNetWork);

        String intra = "";
        if (isFirstOrderIntraAd) {
            // 兜底单
            intra = "3";
        } else if (isNoNetWork) {
            intra = "2";
        } else {
            intra = "1";
        }
        String isHasGpOrder = OrderUtils.hasGPOrderToday() ? "1" : "2";
        List<SplashAdOrderInfo> longTermOrders = OrderUtils.getAllLongTermOrders();
        if (SplashUtils.isEmpty(longTermOrders)) {

            onLocalLongTermOrderNoSelect("2", intra, isHasGpOrder, launchType, preSelType);
            return null;
        }
        QADOrderHolder localLongTermOrder = selectLocalLongTermOrderFromTodayOrders(longTermOrders, shouldReport,
                intra, isHasGpOrder, launchType, preSelType);
        if (localLongTermOrder == null) {
            onLocalLongTermOrderNoSelect("1", intra, isHasGpOrder, launchType, preSelType);
            return null;
        }

        return localLongTermOrder;
    }

    private void onLocalLongTermOrderNoSelect(String stat, String intra, String isHasGpOrder, int launchType, int preSelType) {
        NewSplashMTAReporter.reportSplashOfflineSelectOrder(intra, isHasGpOrder,
                stat, "", String.valueOf(launchType), preSelType);
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLocalSpaInfo(launchType, null));
        QAdLog.i(TAG, "selectLongTermOrder, get nothing.");
    }

    /**
     * Maps the stored step-two round onto the list and passes the position after it as the next
     * round; for example, round 5 with 3 orders checks index 2 and passes 3. Index 2 plus 1 equals
     * the size, so the next read wraps to index 0.
     */
    private QADOrderHolder selectLocalLongTermOrderFromTodayOrders(List<SplashAdOrderInfo> longTermOrders,
                                                                   boolean shouldReport,
                                                                   String intra,
                                                                   String isHasGpOrder,
                                                                   int launchType,
                                                                   int preSelType) {
        // 读取步骤二轮播次数
        int playRound = SplashStorage.get("splash_step_two_play_round", 0);

        QAdLog.i(TAG, "QAdBestOrderManager start selectLongTermOrder, long term playRound=" + playRound);
        int orderSize = longTermOrders.size();
        if (orderSize > 0) {
            playRound = playRound % orderSize;
            SplashAdOrderInfo currOrder = longTermOrders.get(playRound);
            return checkLocalLongTermOrder(currOrder, playRound + 1, shouldReport, intra, isHasGpOrder,
                    launchType, preSelType);
        }
        return null;
    }


    /**
     * Rejects an order whose resources are not ready or that is offline-disabled. Otherwise the
     * next round is staged in mLongTermPlayRound and persisted at once only for sequential calls
     * (preSelType 0); the pre-select task leaves persisting to selectOrderParallel. The order is
     * returned wrapped as type 5, with an offline report only when shouldReport is set.
     */
    private QADOrderHolder checkLocalLongTermOrder(SplashAdOrderInfo currOrder, int playRound, boolean shouldReport,
                                                   String intra,
                                                   String isHasGpOrder,
                                                   int launchType,
                                                   int preSelType) {
        boolean orderResourceReady = OrderUtils.orderResourceReady(currOrder);
        if (!orderResourceReady || currOrder.splashDisableIfOffline == OFFLINE_DISABLE) {
            return null;
        }
        String orderId = OrderUtils.getOrderId(currOrder);
        QAdLog.i(TAG, "selectLongTermOrder, success, currOrder=" + orderId
                + ";current long term playRound=" + playRound);
        mLongTermPlayRound = playRound;
        if (preSelType == 0) {
            increaseLongTermPlayRound(mLongTermPlayRound);
        }

        if (shouldReport) {
            NewSplashMTAReporter.reportSplashOfflineSelectOrder(intra, isHasGpOrder,
                    "3", orderId, String.valueOf(launchType), preSelType);
        }
        NewSplashMTAReporter.reportSplashCostTime("localSelectBiddingCostTime",
                String.valueOf(launchType));
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLocalSpaInfo(launchType, currOrder));
        // 再将单子封装一次
        return OrderUtils.wrapOrder(currOrder, 5);
    }

    /**
     * Stores the given value as is rather than adding to it; callers pass the next index, which
     * never exceeds the list size.
     */
    private void increaseLongTermPlayRound(int playRound) {
        SplashStorage.put("splash_step_two_play_round", playRound);
    }

    /**
     * Skipped when the cold first-brush order failed, and not advanced when a first-brush order
     * (type 1) was chosen. Otherwise, including a null result, the stored round is reduced modulo
     * 10000 and incremented, so it stays within 1 to 10000; for example, 9999 becomes 10000, and
     * 10000 becomes 0 + 1 = 1.
     */
    private void increaseStepOnePlayRound(QADOrderHolder orderHolder) {
        if (mSelectFirstOrderFailed) {
            return;
        }

        // 首刷单不推进轮播次数
        if (orderHolder == null || orderHolder.orderType != 1) {
            int playRound = SplashStorage.get("splash_step_one_play_round", 0);
            playRound = playRound % 10000;
            QAdLog.d(TAG, "increaseStepOnePlayRound, current round=" + playRound);
            SplashStorage.put("splash_step_one_play_round", playRound + 1);
        }
    }

    /**
     * Only cold starts call this; hot start keeps its own counter, which is updated during
     * selection.
     */
    private void afterSelectOrder(QADOrderHolder orderHolder) {
        increaseStepOnePlayRound(orderHolder);
        // 选单完成，记录结果
        QAdSplashOrderReporter.doDP3SplashOrderSelectComplete(orderHolder);
    }

    /**
     * Uses its own counter, hot_launch_cpm_play_round, over the hot-start order list. An empty
     * order at the current slot is returned as type 0 and advances the counter by one. Otherwise
     * the list is scanned circularly, and the first valid CPM order is returned with the position
     * after it stored. For example, 3 orders and a stored 4 start at index 1; if index 2 is valid,
     * 3 is stored and the next launch starts at 0. Without a valid CPM order it falls back to the
     * first empty order, leaving the counter unchanged.
     */
    private QADOrderHolder selectLocalCPMForHotStart(SplashAdPreloadIndex todayIndex) {
        QAdLog.i(TAG, "start selectLocalCPMForHotStart...");
        if (todayIndex == null) {
            QAdLog.i(TAG, "selectLocalCPMForHotStart, todayIndex is null, return.");
            return null;
        }
        List<SplashAdOrderInfo> todayHotStartOrders = OrderUtils.getAllTodayHotStartOrders(todayIndex);
        ArrayList<SplashAdPreloadAdProperty> properties = todayIndex.hotLaunchOrders;
        if (SplashUtils.isEmpty(todayHotStartOrders)) {
            QAdLog.i(TAG, "selectLocalCPMForHotStart, orders is empty");
            return null;
        }
        int playRound = SplashStorage.get("hot_launch_cpm_play_round", 0);
        QAdLog.i(TAG, "selectLocalCPMForHotStart, playRound=" + playRound);
        int orderSize = todayHotStartOrders.size();
        playRound = playRound % orderSize;


        SplashAdOrderInfo firstEmptyOrder = null;
        SplashAdPreloadAdProperty firstEmptyOrderProperty = null;
        QADOrderHolder localColdUserEmptyOrder = checkLocalCPMForHotStartEmptyOrderFromTodayOrders(todayHotStartOrders, playRound);
        if (localColdUserEmptyOrder != null) {
            QAdLog.i(TAG, "selectLocalCPMForHotStart, empty order");
            return localColdUserEmptyOrder;
        }

        SplashAdOrderInfo currOrder;
        for (int i = 0; i < orderSize; i++) {
            playRound = playRound % orderSize;
            if (playRound < 0) {
                playRound = 0;
            }
            SplashAdPreloadAdProperty currProperty = OrderUtils.getProperty(properties, playRound);
            currOrder = todayHotStartOrders.get(playRound);
            // Incremented before the check, so a success stores the slot after the chosen order as
            // the next starting point.
            playRound++;
            QADOrderHolder currLocalCPMOrderHolder = checkLocalCPMOrderValid(todayIndex, currOrder, currProperty, 2);
            if (firstEmptyOrder == null && OrderUtils.isEmptyOrder(currOrder)) {
                firstEmptyOrder = currOrder;
                firstEmptyOrderProperty = currProperty;
            }
            if (currLocalCPMOrderHolder != null) {
                onLocalCPMForHotStartSelectSuccess(currLocalCPMOrderHolder, playRound);
                return currLocalCPMOrderHolder;
            }
        }
        return checkLocalCPMForHotStartFirstEmptyOrder(firstEmptyOrder, firstEmptyOrderProperty);
    }

    /**
     * Persists the next hot starting position before reporting, with launch type 2 and preSelType
     * 0 used for the reports.
     */
    private void onLocalCPMForHotStartSelectSuccess(@NonNull QADOrderHolder orderHolder, int playRound) {
        SplashStorage.put("hot_launch_cpm_play_round", playRound);
        String orderId = OrderUtils.getOrderId(orderHolder.originOrder);
        QAdLog.i(TAG, "onLocalCPMForHotStartSelectSuccess, orderId=" + orderId + "," +
                "current playRound=" + playRound);
        QAdSplashOrderReporter.reportOfflineSelectOrderIfNeed(1,
                0, isNoNetWork);
        QAdSplashOrderReporter.reportNewMTAOfflineSelectOrder(orderId, OrderUtils.isIntraAd(orderHolder.originOrder), 2,
                0, isNoNetWork);
        NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime", String.valueOf(2));
    }

    /**
     * Unlike the cold-start check, only an empty slot ends the scan early; a CPD order here is
     * left to checkLocalCPMOrderValid, which rejects anything that is not CPM. The stored counter
     * moves past the empty slot so the next hot launch starts one further on.
     */
    private QADOrderHolder checkLocalCPMForHotStartEmptyOrderFromTodayOrders(@NonNull List<SplashAdOrderInfo> todayHotStartOrders,
                                                                             int playRound) {

        if (playRound < 0) {
            QAdLog.i(TAG, "checkLocalCPMForHotStartEmptyOrderFromTodayOrders, playRound < 0");
            return null;
        }
        SplashAdOrderInfo localCPMForHotStartFirstOrder = todayHotStartOrders.get(playRound);
        if (!OrderUtils.isEmptyOrder(localCPMForHotStartFirstOrder)) {
            QAdLog.i(TAG, "checkLocalCPMForHotStartEmptyOrderFromTodayOrders, not empty order");
            return null;
        }
        QAdLog.i(TAG, "checkLocalCPMForHotStartEmptyOrderFromTodayOrders, empty order, stop localSelectCPM");
        NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime", String.valueOf(2));
        playRound++;
        SplashStorage.put("hot_launch_cpm_play_round", playRound);
        return OrderUtils.wrapOrder(localCPMForHotStartFirstOrder, 0);
    }

    /**
     * Always reports DP3 1156. It returns the first empty order seen during the hot scan as type 0
     * with its property, or null when there was none.
     */
    private QADOrderHolder checkLocalCPMForHotStartFirstEmptyOrder(SplashAdOrderInfo localCPMForHotStartFirstOrder, SplashAdPreloadAdProperty splashAdPreloadAdProperty) {
        QAdSplashOrderReporter.doDP3Splash1156();
        if (!OrderUtils.isEmptyOrder(localCPMForHotStartFirstOrder)) {
            QAdLog.i(TAG, "checkLocalCPMForHotStartFirstEmptyOrder, not empty order");
            return null;
        }
        QAdLog.i(TAG, "checkLocalCPMForHotStartFirstEmptyOrder, empty order");
        QAdSplashOrderReporter.reportNewMTAOfflineSelectEmptyOrder(
                OrderUtils.getOrderId(localCPMForHotStartFirstOrder),
                2, 0, isNoNetWork
        );
        NewSplashMTAReporter.reportSplashCostTime("localSelectContractCostTime", String.valueOf(2));
        return OrderUtils.wrapOrder(localCPMForHotStartFirstOrder, 0, splashAdPreloadAdProperty);
    }

    /**
     * When the remote toggle is on, every local path is bypassed, first-brush orders included, and
     * only online selection runs. Otherwise launch type 2 goes to the hot path and any other value
     * goes to the cold path.
     */
    private QADOrderHolder onSelectOrderByLaunchType(@NonNull SplashSelOrderRequest splashSelOrderRequest) {
        // 关闭本地选单的开关
        boolean toggleOn = QAdTab.isToggleOn("SplashConfig_Close_Local_Select_Order");
        QAdLog.i(TAG, "onSelectOrderByLaunchType() closeLocalSelectOrder: " + toggleOn);
        if (toggleOn) {
            return getOnlineSelectOrderResult(splashSelOrderRequest,
                    System.currentTimeMillis());
        }

        if (splashSelOrderRequest.launchType == 2) {
            return onSelectOrderForHotStart(splashSelOrderRequest);
        } else {
            return onSelectOrder(splashSelOrderRequest);
        }
    }

    /**
     * Online-only selection, with no index and no empty-report callback; the start time is taken
     * by the caller just before this call.
     */
    private QADOrderHolder getOnlineSelectOrderResult(SplashSelOrderRequest splashSelOrderRequest, long startTime) {
        QADSelectOrderOnlineManager selectOrderOnlineManager = new QADSelectOrderOnlineManager(splashSelOrderRequest);
        selectOrderOnlineManager.start(hasSelOrderCountDownStart);
        return selectOrderOnlineManager.getOrderHolder(startTime, null,
                null);
    }

    /**
     * Runnable submitted to the thread pool that runs a full local selection
     * (preSelectLocalCPMType 1) while online selection is in progress. It hands its result to the
     * selecting thread through a lock and a done flag.
     */
    private class PreSelectLocalCPMThread implements Runnable {

        private SplashAdPreloadIndex mPreSelectTodatyIndex;
        private QADOrderHolder mPreSelectOrderHolder;
        /**
         * Zero-length array used only as the monitor for the hand-off.
         */
        private final byte[] mPreSelectLock = new byte[0];
        /**
         * Guarded by mPreSelectLock and set only at the end of run, so a reader that sees true
         * also sees the final holder.
         */
        private boolean mPreSelectDone;
        private int mPreSelectLaunthType;

        public PreSelectLocalCPMThread(SplashAdPreloadIndex todayIndex, int launchType) {
            this.mPreSelectTodatyIndex = todayIndex;
            this.mPreSelectLaunthType = launchType;
        }

        @Override
        public void run() {
            // The lock is held for the whole selection. A reader that arrives early either blocks
            // on the monitor or waits inside it until notified.
            synchronized (mPreSelectLock) {
                try {
                    SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getLocalJudgeInfo(mPreSelectLaunthType, mPreSelectTodatyIndex, false));

                    mPreSelectOrderHolder = selectLocalOrder(mPreSelectTodatyIndex,
                            mPreSelectLaunthType, 1);
                } finally {
                    // Set in finally so a waiting caller is released even if selection throws. In
                    // that case the holder stays null and the exception still reaches the pool
                    // thread.
                    mPreSelectDone = true;
                    mPreSelectLock.notifyAll();
                }
            }
        }

        /**
         * Blocks until run has finished, looping to absorb spurious wakeups. If interrupted, it
         * restores the interrupt flag and returns whatever holder is set, which is null when the
         * task has not finished.
         */
        public QADOrderHolder getPreSelectOrderHolder() {
            synchronized (mPreSelectLock) {
                while (!mPreSelectDone) {
                    try {
                        mPreSelectLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                return mPreSelectOrderHolder;
            }
        }

    }

}
