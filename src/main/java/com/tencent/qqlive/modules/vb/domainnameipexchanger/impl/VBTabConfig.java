/*
 * Process-wide expiry for resolved addresses, in milliseconds, ten minutes by default. The field
 * is volatile, so a value set on any thread applies to later reads on any thread.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

/**
 * 域名解析的远端配置：解析结果的有效期
 */
class VBTabConfig {
    private static final long DEFAULT_IP_EXPIRED_TIME_MS = 10 * 60 * 1000L;
    private static volatile long sIPExpiredTime = DEFAULT_IP_EXPIRED_TIME_MS;

    static long getIPExpiredTime() {
        return sIPExpiredTime;
    }

    static void setIPExpiredTime(long expiredTimeMs) {
        sIPExpiredTime = expiredTimeMs;
    }
}
