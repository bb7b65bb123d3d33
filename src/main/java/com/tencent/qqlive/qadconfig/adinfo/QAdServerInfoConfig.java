package com.tencent.qqlive.qadconfig.adinfo;

/**
 * 广告服务端地址配置。
 */
public class QAdServerInfoConfig {
    /** dp3 监控上报地址，为空时使用默认地址 */
    public String dp3ServerUrl;
    /** 广告服务地址（开屏预加载、实时选单、上报），默认指向本机的后台替身 */
    public String adServerUrl = System.getProperty("submarine.adServerUrl", "http://127.0.0.1:18080/qad");
}
