package com.tencent.qqlive.qadconfig.adinfo;

/**
 * 广告服务端地址配置。
 */
public class QAdServerInfoConfig {
    /** dp3 监控上报地址，为空时使用默认地址 */
    public String dp3ServerUrl;
}
