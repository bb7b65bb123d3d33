package com.tencent.qqlive.qadconfig.adinfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告落地页 WebView 配置（下发，带默认值）。
 */
public class QAdWvpConfig {
    /** 强制使用系统 WebView 内核 */
    public static final AtomicBoolean sEnforceSysWebview = new AtomicBoolean(false);
    /** 预加载落地页 View */
    public static final AtomicBoolean sEnablePreloadLandingPage = new AtomicBoolean(true);
}
