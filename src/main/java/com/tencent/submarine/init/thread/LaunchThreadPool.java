package com.tencent.submarine.init.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads for launch work that may run beside the main thread (task adding, launch speed-ups).
 */
public class LaunchThreadPool {
    private static final AtomicInteger sCount = new AtomicInteger(1);
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "LaunchThreadPool-" + sCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
