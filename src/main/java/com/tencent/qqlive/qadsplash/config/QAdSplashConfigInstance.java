/*
 * Supplies the splash timeouts, switches and cache limits as static getters. All but one return
 * fixed values; enableCacheMiniProgram reads the remote common splash config.
 */
package com.tencent.qqlive.qadsplash.config;

import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadsplash.splash.SplashSelOrderRequest;

/**
 * 开屏的超时、开关与缓存参数。
 */
public class QAdSplashConfigInstance {
    private static final int COLD_LAUNCH = 1;

    public static boolean isNoCacheOnlineSelectEnabled() {
        return true;
    }

    public static boolean enableParallelSelectLocalCPM() {
        return false;
    }

    public static boolean enableSkipFirstOrderInNoResource() {
        return true;
    }

    public static boolean enableCacheMiniProgram() {
        // The only switch read from the remote common splash config rather than fixed here.
        return QAdCommonConfigManager.shareInstance().getSplashConfig().enableCacheMiniProgram;
    }

    public static boolean enableContinueTransfer() {
        return true;
    }

    /** 冷启动开屏选单总超时，毫秒 */
    public static long getColdLaunchAdTotalTimeoutIntervalMS() {
        return 3000L;
    }

    /** 热启动开屏选单总超时，毫秒 */
    public static long getHotLaunchAdTotalTimeoutIntervalMS() {
        return 1500L;
    }

    /** 应用在后台停留多久后回前台出热启开屏，毫秒 */
    public static long getHotLaunchIntervalMS() {
        return 30 * 1000L;
    }

    /** 小程序包预加载延迟，毫秒 */
    public static long getPreloadMiniDelayTime() {
        return 10 * 1000L;
    }

    /** 小程序包缓存有效期，小时 */
    public static long getMiniProgramCacheExpiredTime() {
        // 7 × 24 = 168 hours, one week.
        return 7 * 24L;
    }

    /** 小程序包缓存上限，MB */
    public static int getMiniProgramCacheMaxSize() {
        return 50;
    }

    public static int getPreloadMaxRetryCount() {
        return 3;
    }

    /**
     * 实时选单等待时间，毫秒：冷启动长于热启动，无缓存时再放宽。
     */
    public static int getSplashOnlineCPMTimeout(SplashSelOrderRequest request, boolean isColdLaunch) {
        // Cold starts wait 800 ms and hot starts 500 ms; noCache adds 200 ms. For example, a cold
        // start with noCache waits 1000 ms, and a null request gets no extra time.
        int timeout = isColdLaunch ? 800 : 500;
        if (request != null && request.noCache) {
            timeout += 200;
        }
        return timeout;
    }

    /** dp3 上报合并间隔，毫秒 */
    public static int dp3ReportInterval() {
        return 5000;
    }

    /** 动态开屏弹窗展示时长，毫秒 */
    public static int dialogDisplayTime() {
        return 3000;
    }
}
