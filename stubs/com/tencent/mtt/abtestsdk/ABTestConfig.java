package com.tencent.mtt.abtestsdk;

/**
 * Stand-in for the outside A/B test SDK (not served): this device is in no experiment, so every
 * setting asked for answers its given default.
 */
public final class ABTestConfig {
    private ABTestConfig() {
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
