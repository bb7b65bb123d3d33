package com.tencent.adcore.config;

import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;

/**
 * Settings of the old ad SDK that the host may change.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private volatile boolean configX5;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** Whether web pages use the X5 kernel rather than the system WebView. */
    public boolean isConfigX5() {
        return configX5;
    }

    /** Where the landing and canvas pages report what the user did: the ad server's mind path. */
    public String getMindPingUrl() {
        return QAdCommonConfigManager.shareInstance().getServerInfoConfig().getAdServerUrl() + "/mind?";
    }

    /** The voice-recognition options (JSON); none set here, so each option takes its default. */
    public String getDsrConfig() {
        return "";
    }

    /** The voice-recognition app's "appId,appSecret"; none set here, so no token is asked for. */
    public String getDsrAppInfo() {
        return "";
    }

    /** The voice-recognition service: on the ad server. */
    public String getDsrServerUrl() {
        return QAdCommonConfigManager.shareInstance().getServerInfoConfig().getAdServerUrl() + "/dsr";
    }
}
