/*
 * Splash ad settings of two kinds: static AtomicBoolean switches shared across threads, and
 * instance fields on an object that QAdCommonConfigManager replaces whole when a config is
 * delivered.
 */
package com.tencent.qqlive.qadconfig.adinfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告配置（下发，带默认值）与开关。
 */
public class QAdSplashConfig {
    /**
     * Defaults to false; as an atomic, a write from one thread is seen by readers on others.
     */
    public static final AtomicBoolean sCloseLocalSelectOrder = new AtomicBoolean(false);
    public static final AtomicBoolean sSplashQQSportsCPDBeforeOnline = new AtomicBoolean(false);
    /**
     * This switch and the three below all default to true.
     */
    public static final AtomicBoolean sSplashBestOrderContractResourceDownload = new AtomicBoolean(true);
    public static final AtomicBoolean sSplashBestOrderContractUnRequireResourceAsyncDownload = new AtomicBoolean(true);
    public static final AtomicBoolean sSplashBestOrderVideoDownload = new AtomicBoolean(true);
    public static final AtomicBoolean sSplashBestOrderVideoPicDownloadParallel = new AtomicBoolean(true);

    /** 预加载请求超时，秒 */
    public int splashPreloadTimeout = 10;
    /** 预加载失败重试次数 */
    public int splashPreloadRetryTimes = 3;
    /**
     * Instance fields keep their defaults unless updateConfig installs another object with other
     * values.
     */
    public boolean useNewVideoPlayerFlow = true;
    public boolean enableEasterEggWebViewSetAllowFileAccessFromFileURLs = false;
    /** 开屏订单的小程序包是否预缓存 */
    public boolean enableCacheMiniProgram = true;
}
