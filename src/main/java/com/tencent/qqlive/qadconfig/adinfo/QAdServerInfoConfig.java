/*
 * Server addresses for ads; getAdServerUrl uses the delivered address and falls back to a backend
 * named by a system property.
 */
package com.tencent.qqlive.qadconfig.adinfo;

/**
 * 广告服务端地址配置。
 */
public class QAdServerInfoConfig {
    /** dp3 监控上报地址，为空时使用默认地址 */
    public String dp3ServerUrl;
    /** 广告服务地址（开屏预加载、实时选单、上报）；为空时用设置 submarine.backend 指向的后台 */
    public String adServerUrl;

    public String getAdServerUrl() {
        if (adServerUrl != null && !adServerUrl.isEmpty()) {
            return adServerUrl;
        }
        return System.getProperty("submarine.backend", "http://127.0.0.1") + "/qad";
    }
}
