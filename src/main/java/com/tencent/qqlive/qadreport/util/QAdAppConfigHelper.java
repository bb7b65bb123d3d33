/*
 * Reads the landing-page preload switch from the shared WVP config flag on each call.
 */
package com.tencent.qqlive.qadreport.util;

import com.tencent.qqlive.qadconfig.adinfo.QAdWvpConfig;

/**
 * 广告的应用级配置读取。
 */
public class QAdAppConfigHelper {
    public static boolean enablePreloadLandingPage() {
        return QAdWvpConfig.sEnablePreloadLandingPage.get();
    }
}
