package com.tencent.qqlive.qadsplash.splash;

import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

/**
 * 开屏过程的公共状态：本次选单 id、SDK 启动时刻、是否正在展示互动。
 */
public class QADSplashHelper {
    private static final long SDK_START_TIME = System.currentTimeMillis();
    private static volatile boolean sIsShowingInteractive;

    public static String getSelectId() {
        return SplashChainReportHelper.getSelectId();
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
}
