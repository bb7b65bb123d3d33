package com.tencent.submarine.basic.basicapi.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread entry: IO and computation pools and the main thread, over ThreadManager.
 */
public class SubmarineThreadManager {
    private static final SubmarineThreadManager INSTANCE = new SubmarineThreadManager();

    public static SubmarineThreadManager getInstance() {
        return INSTANCE;
    }

    public void execIo(Runnable runnable) {
        ThreadManager.getInstance().execIo(runnable);
    }

    public void execIOTask(Runnable runnable) {
        execIo(runnable);
    }

    public void execTask(Runnable runnable) {
        ThreadManager.getInstance().execTask(runnable);
    }

    public void execComputationalTask(Runnable runnable) {
        execTask(runnable);
    }

    /** Runs on the common handler thread after the delay. */
    public void postHandlerThreadDelayed(Runnable runnable, long delayMillis) {
        ThreadManager.getInstance().postDelayed(runnable, delayMillis);
    }

    public void runOnMainThread(Runnable runnable) {
        ThreadManager.getInstance().runOnMainThread(runnable);
    }

    /** A pool of n threads named "name-1", "name-2", ... */
    public ExecutorService newFixedThreadPool(int n, String name) {
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(n, runnable -> new Thread(runnable, name + "-" + count.incrementAndGet()));
    }
}
