package com.tencent.ams.xsad.rewarded.dynamic;

/**
 * Stand-in for the rewarded-ad SDK's dynamic-template config (no ad SDK here): keeps the debug switch.
 */
public final class DKRewardedAdConfig {
    private static final DKRewardedAdConfig INSTANCE = new DKRewardedAdConfig();
    private volatile boolean dynamicDebugEnable;

    public static DKRewardedAdConfig getInstance() {
        return INSTANCE;
    }

    public void setDynamicDebugEnable(boolean enable) {
        dynamicDebugEnable = enable;
    }
}
