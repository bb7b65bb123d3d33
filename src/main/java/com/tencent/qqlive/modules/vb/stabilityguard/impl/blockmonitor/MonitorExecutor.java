/*
 * Runs block monitor tasks one at a time, in the order they are submitted, on one daemon thread.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.blockmonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The block monitor's one background thread, for its file writes.
 */
public class MonitorExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StabilityMonitor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Tasks wait in an unbounded queue; the executor creates its thread on the first call.
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
