package com.tencent.business.ad.init;

/**
 * Stand-in for the ad dynamic-SDK init helper (no ad SDK here): keeps the debug-config switch.
 */
public final class DynamicInitHelper {
    private static volatile boolean debugConfig;

    private DynamicInitHelper() {
    }

    public static void debugDsdkConfig(boolean enable) {
        debugConfig = enable;
    }
}
