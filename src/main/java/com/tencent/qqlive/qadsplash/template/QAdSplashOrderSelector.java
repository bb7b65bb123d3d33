package com.tencent.qqlive.qadsplash.template;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollRequest;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUID;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashOnlineSelectOrderModel;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 开屏选单与展示：在子线程从预加载的今日索引里选单（可联网时先实时选单，超时或失败用本地已就绪的订单），
 * 回到主线程在容器里展示开屏，结束时回调。
 */
public class QAdSplashOrderSelector {
    private static final String TAG = "QAdSplashOrderSelector";

    /** 选单结果类型：实时选单 / 本地 CPM / 本地 CPD */
    public static final int ORDER_TYPE_FIRST_BRUSH = 1;
    public static final int ORDER_TYPE_HOT_FIRST_BRUSH = 8;
    public static final int ORDER_TYPE_ONLINE = 5;
    public static final int ORDER_TYPE_LOCAL_CPM = 3;
    public static final int ORDER_TYPE_LOCAL_CPD = 7;
    public static final int ORDER_TYPE_INTRA = 9;

    public interface ICallback {
        void onSplashWillShow(int splashType);

        void onSplashClose(int splashType);
    }

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private ICallback mCallback;
    private boolean mNetworkEnabled = true;
    private QADSplashAdView mSplashView;
    private volatile boolean mDestroyed;
    private boolean mClosed;

    public QAdSplashOrderSelector(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public void setNetworkEnabled(boolean enabled) {
        mNetworkEnabled = enabled;
    }

    public void executeQAdSplash(final int launchType) {
        QAdLog.i(TAG, "executeQAdSplash, launchType=" + launchType);
        SplashChainReportHelper.onCallSplashSdk();
        QAdThreadManager.INSTANCE.execTask(() -> {
            final QADOrderHolder holder = selectOrder(launchType);
            QAdThreadManager.INSTANCE.postOnUiThread(() -> showSplash(holder, launchType));
        });
    }

    /**
     * 选单（子线程）。
     */
    public QADOrderHolder selectOrder(int launchType) {
        boolean isCold = launchType != QAdSplashTemplateManager.LAUNCH_TYPE_HOT;
        SplashAdPreloadIndex todayIndex = OrderUtils.getTodayIndex(QADUtil.getTodayDate());
        if (todayIndex == null) {
            QAdLog.i(TAG, "selectOrder, no index for today");
            return null;
        }
        List<SplashAdOrderInfo> candidates = isCold ? OrderUtils.getAllTodayColdStartOrders(todayIndex)
                : OrderUtils.getAllTodayHotStartOrders(todayIndex);
        if (candidates.isEmpty()) {
            QAdLog.i(TAG, "selectOrder, no order today");
            return null;
        }
        // 首刷单：今天第一次（冷/热启动各自的首刷单）且素材就绪时直接出
        SplashAdPreloadAdProperty firstPlay = isCold ? todayIndex.firstPlayOrder : todayIndex.hotLaunchFirstPlayOrder;
        SplashAdOrderInfo firstOrder = firstPlay == null ? null : OrderUtils.getOrderBySplashAdUID(firstPlay.splashUID);
        if (firstOrder != null && !OrderUtils.firstOrderShown() && OrderUtils.orderResourceReady(firstOrder)) {
            return OrderUtils.wrapOrder(firstOrder, isCold ? ORDER_TYPE_FIRST_BRUSH : ORDER_TYPE_HOT_FIRST_BRUSH);
        }
        if (mNetworkEnabled && !"none".equals(QADUtil.getNetStatus())) {
            QADOrderHolder online = selectOnline(launchType, isCold, candidates);
            if (online != null) {
                return online;
            }
        }
        return selectLocal(candidates);
    }

    private QADOrderHolder selectOnline(int launchType, boolean isCold, List<SplashAdOrderInfo> candidates) {
        CountDownLatch latch = new CountDownLatch(1);
        SplashOnlineSelectOrderModel model = new SplashOnlineSelectOrderModel(latch, launchType,
                OrderUtils.firstOrderShown());
        model.refresh();
        int timeout = model.getTimeOut();
        try {
            if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                QAdLog.i(TAG, "selectOnline, timeout " + timeout);
                return null;
            }
        } catch (InterruptedException e) {
            return null;
        }
        SplashAdRealtimePollResponse response = model.getResponse();
        boolean success = model.getRequestResult() == SplashOnlineSelectOrderModel.REQUEST_RESULT_SUCCESS;
        if (!success || !OrderUtils.isResponseValid(response) || response.uoidSet == null
                || response.uoidSet.isEmpty()) {
            QAdLog.i(TAG, "selectOnline, invalid response, result=" + model.getRequestResult());
            return null;
        }
        for (SplashAdUID uid : response.uoidSet) {
            SplashAdOrderInfo order = OrderUtils.getOrderBySplashAdUID(uid);
            if (order != null && OrderUtils.orderResourceReady(order)) {
                if (response.needUpdateActionInfo && response.updateActionInfo != null) {
                    order.actionInfo = response.updateActionInfo;
                }
                if (response.needUpdateReportInfo == 1 && response.updateReportInfo != null
                        && order.adBaseInfo != null) {
                    order.adBaseInfo.reportInfo = response.updateReportInfo;
                }
                return OrderUtils.wrapOrder(order, ORDER_TYPE_ONLINE);
            }
            QAdLog.i(TAG, "selectOnline, order not ready: " + (uid == null ? null : uid.uoid));
        }
        return null;
    }

    private QADOrderHolder selectLocal(List<SplashAdOrderInfo> candidates) {
        // CPD（合约）单优先，其次 CPM，兜底单最后
        for (SplashAdOrderInfo order : candidates) {
            if (OrderUtils.isCPDOrder(order) && !OrderUtils.isIntraAd(order) && OrderUtils.orderResourceReady(order)) {
                return OrderUtils.wrapOrder(order, ORDER_TYPE_LOCAL_CPD);
            }
        }
        for (SplashAdOrderInfo order : candidates) {
            if (!OrderUtils.isCPDOrder(order) && !OrderUtils.isIntraAd(order) && OrderUtils.orderResourceReady(order)) {
                return OrderUtils.wrapOrder(order, ORDER_TYPE_LOCAL_CPM);
            }
        }
        // 兜底单最后才选
        for (SplashAdOrderInfo order : candidates) {
            if (OrderUtils.isIntraAd(order) && OrderUtils.orderResourceReady(order)) {
                return OrderUtils.wrapOrder(order, ORDER_TYPE_INTRA);
            }
        }
        QAdLog.i(TAG, "selectLocal, no ready order");
        return null;
    }

    private void showSplash(QADOrderHolder holder, int launchType) {
        if (mDestroyed || mActivity.isFinishing()) {
            notifyClose(4);
            return;
        }
        if (holder == null) {
            if (mCallback != null) {
                mCallback.onSplashWillShow(0);
            }
            notifyClose(4);
            return;
        }
        QAdLog.i(TAG, "showSplash, " + holder);
        if (holder.orderType == ORDER_TYPE_FIRST_BRUSH || holder.orderType == ORDER_TYPE_HOT_FIRST_BRUSH) {
            OrderUtils.markFirstOrderShown();
        }
        mSplashView = new QADSplashAdView(mActivity, holder, launchType);
        mSplashView.setListener(new OnQADSplashAdShowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int actionType) {
                removeSplashView();
                notifyClose(actionType);
            }

            @Override
            public void onJump() {
                removeSplashView();
                notifyClose(QADSplashAdView.CLOSE_TYPE_JUMP);
            }
        });
        mContainer.addView(mSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCallback != null) {
            mCallback.onSplashWillShow(holder.originOrder.splashUIType == OrderUtils.UI_TYPE_VIDEO ? 2 : 1);
        }
        mSplashView.start();
    }

    private void removeSplashView() {
        if (mSplashView != null) {
            mSplashView.stop();
            QADUtil.safeRemoveChildView(mSplashView);
            mSplashView = null;
        }
    }

    private void notifyClose(int closeType) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mCallback != null) {
            mCallback.onSplashClose(closeType);
        }
    }

    public void onResume() {
        if (mSplashView != null) {
            mSplashView.resume();
        }
    }

    public void onPause() {
        if (mSplashView != null) {
            mSplashView.pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public void onDestroyView() {
        removeSplashView();
    }
}
