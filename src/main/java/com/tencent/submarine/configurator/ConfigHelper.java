/*
 * Hands out one config object per group through a process-wide singleton. Each object is built
 * lazily, and all of them share the key-value store's cache proxy.
 */
package com.tencent.submarine.configurator;

import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.configurator.group.DefaultConfig;
import com.tencent.submarine.configurator.group.RecommendTagsConfig;
import com.tencent.submarine.configurator.group.SettingsConfig;
import com.tencent.submarine.configurator.group.WatchRecordConfig;

/**
 * The grouped configs, each over the app's key-value store (its keys prefixed by the group name).
 * Each group is made on first use.
 */
public class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    /**
     * Each field stays null until its getter's first call and is then kept for the life of the
     * process.
     */
    private DefaultConfig mDefaultConfig;
    private SettingsConfig mSettingsConfig;
    private RecommendTagsConfig mRecommendTagsConfig;
    private WatchRecordConfig mWatchRecordConfig;

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads making their first call together still get one shared instance;
     * later calls just return the field.
     */
    public synchronized DefaultConfig getDefaultConfig() {
        if (mDefaultConfig == null) {
            mDefaultConfig = new DefaultConfig(KV.getCacheProxy());
        }
        return mDefaultConfig;
    }

    public synchronized SettingsConfig getSettingsConfig() {
        if (mSettingsConfig == null) {
            mSettingsConfig = new SettingsConfig(KV.getCacheProxy());
        }
        return mSettingsConfig;
    }

    public synchronized RecommendTagsConfig getRecommendTagsConfig() {
        if (mRecommendTagsConfig == null) {
            mRecommendTagsConfig = new RecommendTagsConfig(KV.getCacheProxy());
        }
        return mRecommendTagsConfig;
    }

    public synchronized WatchRecordConfig getWatchRecordConfig() {
        // Same lazy pattern as the other getters; a new group needs its own field and a getter of
        // this shape.
        if (mWatchRecordConfig == null) {
            mWatchRecordConfig = new WatchRecordConfig(KV.getCacheProxy());
        }
        return mWatchRecordConfig;
    }
}
