/*
 * Adds per-thread lag settings to the work_thread_lag plugin config (id 158, mode 64, threshold
 * 200). They are kept in a list that holds one entry per thread name when filled through
 * addConfigForSingleThread. The add, lookup and update methods synchronize on this object. update
 * replaces the list with copies of another config's entries, so a clone shares no entry with its
 * source.
 */
package com.tencent.rmonitor.base.config.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Config of the "work_thread_lag" plugin: one lag config a watched worker thread.
 */
public class WorkThreadLagConfig extends RPluginConfig {

    /**
     * Holds one thread's settings; copy makes a field-by-field duplicate so that lists in
     * different configs do not share entries.
     */
    public static class ConfigForSingleThread {
        public String workThreadName = "";
        public float sampleRatio = 0f;
        public float eventSampleRatio = 0f;
        public long lagThreshold = 200L;
        public long stackInterval = 52L;
        public long maxStackDuration = 10000L;

        ConfigForSingleThread copy() {
            ConfigForSingleThread copy = new ConfigForSingleThread();
            copy.workThreadName = workThreadName;
            copy.sampleRatio = sampleRatio;
            copy.eventSampleRatio = eventSampleRatio;
            copy.lagThreshold = lagThreshold;
            copy.stackInterval = stackInterval;
            copy.maxStackDuration = maxStackDuration;
            return copy;
        }
    }

    private final List<ConfigForSingleThread> threadConfigs = new ArrayList<>();

    protected WorkThreadLagConfig(boolean enabled, int dailyReportLimit, float sampleRatio, float eventRatio) {
        super("work_thread_lag", 158, 64, enabled, dailyReportLimit, sampleRatio, eventRatio, 200);
    }

    protected WorkThreadLagConfig(WorkThreadLagConfig pluginConfig) {
        super(pluginConfig);
        update(pluginConfig);
    }

    /**
     * A later config for the same thread name replaces the earlier one.
     */
    public synchronized void addConfigForSingleThread(ConfigForSingleThread config) {
        if (config == null) {
            return;
        }
        // Matching is by exact thread name. The caller's object is stored itself, not a copy, so
        // later changes to it show through.
        for (int i = 0; i < threadConfigs.size(); i++) {
            if (threadConfigs.get(i).workThreadName.equals(config.workThreadName)) {
                threadConfigs.set(i, config);
                return;
            }
        }
        threadConfigs.add(config);
    }

    /**
     * Returns the stored entry itself, not a copy, or null when no name matches; a null threadName
     * matches no entry.
     */
    public synchronized ConfigForSingleThread getConfigForSingleThread(String threadName) {
        for (ConfigForSingleThread config : threadConfigs) {
            if (config.workThreadName.equals(threadName)) {
                return config;
            }
        }
        return null;
    }

    @Override
    public synchronized void update(RPluginConfig pluginConfig) {
        super.update(pluginConfig);
        // The self check matters: clearing the list first would empty the very list that is about
        // to be copied.
        if (pluginConfig instanceof WorkThreadLagConfig && pluginConfig != this) {
            threadConfigs.clear();
            for (ConfigForSingleThread config : ((WorkThreadLagConfig) pluginConfig).threadConfigs) {
                threadConfigs.add(config.copy());
            }
        }
    }

    @Override
    public WorkThreadLagConfig clone() {
        return new WorkThreadLagConfig(this);
    }
}
