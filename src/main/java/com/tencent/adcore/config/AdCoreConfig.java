package com.tencent.adcore.config;

/**
 * Identity of the host app to the old ad SDK.
 */
public class AdCoreConfig {
    private static final AdCoreConfig INSTANCE = new AdCoreConfig();
    private volatile String appKey = "";

    public static AdCoreConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }
}
