/*
 * Holds the objects shared by every resource monitor: one scheduled executor whose single thread
 * runs all sampling tasks in turn, and one settings object.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl;

import com.tencent.qqlive.modules.vb.resourcemonitor.impl.config.VBMonitorConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * What the resource monitors share: their sampling thread and their settings.
 */
public class VBMonitorEngine {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "VBResourceMonitor");
        // A daemon thread, so a pending sampling task never keeps the JVM alive.
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One shared instance; its setters change the settings for every caller of getMonitorConfig.
     */
    private static final VBMonitorConfig sMonitorConfig = new VBMonitorConfig();

    public static ScheduledExecutorService getScheduledExecutors() {
        return EXECUTOR;
    }

    public static VBMonitorConfig getMonitorConfig() {
        return sMonitorConfig;
    }
}
