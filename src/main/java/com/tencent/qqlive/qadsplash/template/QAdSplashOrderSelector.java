/*
 * Runs one splash inside a host container. executeQAdSplash picks an order on a worker thread and
 * posts showSplash to the UI thread, which builds a QADSplashAdView, adds it full size to the
 * container and starts it. The ICallback receives a will-show type (0 none, 1 image, 2 video) and
 * at most one close type, because every close goes through notifyClose and its mClosed flag. The
 * host's lifecycle methods forward pause and resume to the view, onDestroy turns a still-pending
 * selection into a no-ad close, and onDestroyView removes the view.
 */
package com.tencent.qqlive.qadsplash.template;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreSystemUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.QAdBestOrderManager;
import com.tencent.qqlive.qadsplash.cache.QADSplashOrderManager;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏选单与展示：在子线程由选单引擎从预加载的今日索引里选单（首刷单、实时选单、本地 CPD/CPM、长期单、兜底单），
 * 回到主线程在容器里展示开屏，结束时回调。
 */
public class QAdSplashOrderSelector {
    private static final String TAG = "QAdSplashOrderSelector";

    /** 选单结果类型（QADOrderHolder.orderType）：首刷 / 本地 CPD / 实时 CPM / 本地 CPM / 实时 CPD */
    public static final int ORDER_TYPE_FIRST_BRUSH = 1;
    public static final int ORDER_TYPE_LOCAL_CPD = 2;
    public static final int ORDER_TYPE_ONLINE = 3;
    public static final int ORDER_TYPE_LOCAL_CPM = 4;
    public static final int ORDER_TYPE_ONLINE_CPD = 7;

    /**
     * Implemented by QAdSplashTemplateManager's SplashCallback; showSplash calls it and so does
     * the view listener that showSplash installs.
     */
    public interface ICallback {
        void onSplashWillShow(int splashType);

        void onSplashClose(int splashType);
    }

    private final Activity mActivity;
    private final ViewGroup mContainer;
    private ICallback mCallback;
    /**
     * Defaults to allowing network. selectOrder applies it through AdCoreSystemUtil before
     * anything else, so it must be set before executeQAdSplash.
     */
    private boolean mNetworkEnabled = true;
    private QADSplashAdView mSplashView;
    /**
     * Checked once in showSplash, so a destroy that happens while selection is still running turns
     * the result into close type 4 with no will-show call.
     */
    private volatile boolean mDestroyed;
    /**
     * Set by the first notifyClose; every later call is ignored, so the host hears exactly one
     * close type.
     */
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
        // Selection runs on QAdThreadManager's task executor, and the result is posted back to the
        // UI thread because showSplash creates and adds views.
        QAdThreadManager.INSTANCE.execTask(() -> {
            final QADOrderHolder holder = selectOrder(launchType);
            QAdThreadManager.INSTANCE.postOnUiThread(() -> showSplash(holder, launchType));
        });
    }

    /**
     * 选单（子线程）：交给选单引擎 QADSplashOrderManager。隐私授权前（不可联网）只在本地选单。
     */
    public QADOrderHolder selectOrder(int launchType) {
        AdCoreSystemUtil.setNetworkAllowed(mNetworkEnabled);
        // 选单开始：记录选单计时（实时优选单按剩余时间下载图片），冷启动开始选单倒计时
        QAdBestOrderManager.getInstance().cleanRealTimeBitmap();
        QAdBestOrderManager.getInstance().recordingSplashStartTime(launchType);
        if (launchType == QAdSplashTemplateManager.LAUNCH_TYPE_COLD) {
            QADSplashOrderManager.INSTANCE.onSelOrderCountDownStart();
        }
        QADOrderHolder holder = QADSplashOrderManager.INSTANCE.selectOrder(
                new SplashSelOrderRequest(launchType, false, 0));
        // 实时优选单的图片已下载在内存里（QAdBestOrderManager），不在磁盘上
        if (holder == null || OrderUtils.isEmptyOrder(holder.originOrder)
                || !OrderUtils.orderResourceReady(holder.originOrder)
                && QAdBestOrderManager.getInstance().getRealTimeBitmap() == null) {
            QAdLog.i(TAG, "selectOrder, nothing to show: " + holder);
            return null;
        }
        return holder;
    }

    private void showSplash(QADOrderHolder holder, int launchType) {
        // The activity may have finished or been destroyed during selection; the host still gets
        // close type 4 but no will-show call.
        if (mDestroyed || mActivity.isFinishing()) {
            notifyClose(4);
            return;
        }
        // No order: uiType 0 is reported first, then close type 4, the same order of calls that a
        // shown splash produces.
        if (holder == null) {
            if (mCallback != null) {
                mCallback.onSplashWillShow(0);
            }
            notifyClose(4);
            return;
        }
        QAdLog.i(TAG, "showSplash, " + holder);
        // First-brush orders are marked as shown only once they are about to display, not at
        // selection time.
        if (holder.orderType == ORDER_TYPE_FIRST_BRUSH) {
            OrderUtils.markFirstOrderShown();
        }
        mSplashView = new QADSplashAdView(mActivity, holder, launchType);
        mSplashView.setListener(new OnQADSplashAdShowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int actionType) {
                // Removal happens before the close callback, so the view is already gone from the
                // container when the host receives onSplashClose.
                removeSplashView();
                notifyClose(actionType);
            }

            @Override
            public void onJump() {
                removeSplashView();
                // A click-through ends the view through onJump rather than onEnd, so close type 3
                // is sent from here.
                notifyClose(QADSplashAdView.CLOSE_TYPE_JUMP);
            }
        });
        mContainer.addView(mSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCallback != null) {
            // Video orders report 2 and every other UI type reports 1, matching
            // IQAdSplashCallback's uiType values.
            mCallback.onSplashWillShow(holder.originOrder.splashUIType == OrderUtils.UI_TYPE_VIDEO ? 2 : 1);
        }
        // Started after the view is attached and after the will-show callback, so the exposure
        // report inside start() follows the host notification.
        mSplashView.start();
    }

    /**
     * Stops playback and timers, detaches the view from its parent and drops the reference; a
     * second call does nothing because mSplashView is then null.
     */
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
        // Forwarded only while a splash view exists; after removal, resume and pause calls do
        // nothing.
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
        // Only sets a flag; a splash already on screen keeps running until onDestroyView removes
        // it.
        mDestroyed = true;
    }

    public void onDestroyView() {
        removeSplashView();
    }
}
