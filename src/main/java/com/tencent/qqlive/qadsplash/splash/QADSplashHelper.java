package com.tencent.qqlive.qadsplash.splash;

import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadutils.QAdTraceReport;

/**
 * 开屏过程的公共状态：本次选单 id、SDK 启动时刻、是否正在展示互动。
 */
public class QADSplashHelper {
    private static final long SDK_START_TIME = System.currentTimeMillis();
    private static volatile boolean sIsShowingInteractive;

    public static String getSelectId() {
        return SplashChainReportHelper.getSelectId();
    }

    /**
     * 记录开屏链路的一个节点（启动类型、事件）。
     */
    public static void newTraceQAdSplash(String launch, String event) {
        QAdTraceReport.trace(event, launch, getSelectId(), SplashChainReportHelper.getCachedRequestId());
    }

    /**
     * 素材下载等待时长：冷/热启动的总超时加上订单额外给的时间，毫秒。
     */
    public static long getDynamicTimeOut(int launchType, long extraTimeMs) {
        long base = launchType == 2 ? QAdSplashConfigInstance.getHotLaunchAdTotalTimeoutIntervalMS()
                : QAdSplashConfigInstance.getColdLaunchAdTotalTimeoutIntervalMS();
        return base + Math.max(extraTimeMs, 0);
    }

    public static long getSDKStartTime() {
        return SDK_START_TIME;
    }

    public static void setIsShowingInteractive(boolean showing) {
        sIsShowingInteractive = showing;
    }

    public static boolean isShowingInteractive() {
        return sIsShowingInteractive;
    }

    /** Told to run the host's pre-splash load animation before a splash shows. */
    public interface OnQADLoadAnimationListener {
        void onLoadAnim(boolean start, int bottomMargin, boolean isShowSplashAd);
    }

    /** The host's pre-splash animation: this app has none, so nothing runs. */
    private static final OnQADLoadAnimationListener NO_LOAD_ANIMATION = (start, bottomMargin, isShowSplashAd) -> {
    };

    public static OnQADLoadAnimationListener getOnQADLoadAnimationListener() {
        return NO_LOAD_ANIMATION;
    }
}
