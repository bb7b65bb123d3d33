/*
 * Holds one default RPluginConfig per plugin id in a static SparseArray, filled once when the
 * class loads; several entries are subclass configs with extra fields. getDefaultConfig serves
 * lookups by id. RMonitorConfig clones every entry returned by getDefaultConfigs to build its own
 * editable set, so the stored objects serve as shared templates.
 */
package com.tencent.rmonitor.base.config.data;

import android.util.SparseArray;

/**
 * The default config of each plugin, by plugin id. Callers clone before changing one.
 */
public final class DefaultRPluginConfigMng {
    /**
     * Every default here, and the fallback for unknown ids, uses this same plugin mode value.
     */
    private static final int MODE = 64;
    private static final SparseArray<RPluginConfig> DEFAULT_CONFIGS = new SparseArray<>();

    static {
        put(new RPluginConfig("drop_frame", 101, MODE, false, 10, 0f, 0f, 0));
        put(new LooperPluginConfig(false, 10, 0f, 0f));
        put(new RPluginConfig("looper_metric", 155, MODE, false, 10, 0f, 0f, 0));
        put(new WorkThreadLagConfig(false, 10, 0f, 0f));
        put(new RPluginConfig("db", 105, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("io", 106, MODE, false, 10, 0f, 0f, 0));
        put(new MemoryLeakPluginConfig(false, 10, 0f, 0f));
        put(new RPluginConfig("java_memory_ceiling_hprof", 108, MODE, false, 10, 0f, 0f, 90));
        put(new RPluginConfig("java_memory_ceiling_value", 109, MODE, false, 10, 0f, 0f, 90));
        put(new RPluginConfig("battery", 124, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("device", 131, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("memory_quantile", 156, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("sub_memory_quantile", 159, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("uv_event", 1000, MODE, false, 10, 0f, 0f, 0));
        put(new RPluginConfig("big_bitmap", 152, MODE, false, 10, 0f, 0f, 0));
        put(new FdLeakPluginConfig(false, 10, 0f, 0f));
        put(new NatMemPluginConfig(false, 10, 0f, 0f));
        put(new RPluginConfig("launch_metric", 157, MODE, false, 10, 0f, 0f, 0));
    }

    private DefaultRPluginConfigMng() {
    }

    /**
     * Entries are keyed by the config's own pluginId, so a later config with the same id replaces
     * the earlier one.
     */
    private static void put(RPluginConfig config) {
        DEFAULT_CONFIGS.put(config.pluginId, config);
    }

    /**
     * An unknown id gets a disabled config named after the id.
     */
    public static RPluginConfig getDefaultConfig(int plugin) {
        // An unknown id gets a new object on each call. For example, id 999 yields a disabled
        // config named "999" with daily report limit 0, both ratios 0 and threshold 0.
        RPluginConfig config = DEFAULT_CONFIGS.get(plugin);
        return config != null ? config : new RPluginConfig(String.valueOf(plugin), plugin, MODE, false, 0, 0f, 0f, 0);
    }

    static SparseArray<RPluginConfig> getDefaultConfigs() {
        return DEFAULT_CONFIGS;
    }
}
