/*
 * Lazily builds one process-wide set of executors and handlers: a cached pool for blocking work, a
 * fixed pool for computation, a two-thread scheduler, a background handler thread and a
 * main-thread handler. Work enters through execIo, execTask or execute, post or postDelayed, and
 * runOnMainThread, and the pools are also handed out directly.
 */
package com.tencent.qqlive.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The common thread pools: an IO pool, a task (computation) pool, a scheduled pool and one
 * handler thread whose looper runs posted work off the main thread.
 */
public class ThreadManager {
    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile ThreadManager sInstance;

    private final ExecutorService mIoExecutor;
    private final ExecutorService mTaskExecutor;
    private final ScheduledExecutorService mScheduledExecutorService;
    private final HandlerThread mHandlerThread;
    private final Handler mHandler;
    /**
     * This field initializer runs before the constructor body and is bound to the main looper,
     * whichever thread first calls getInstance.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    private ThreadManager() {
        mIoExecutor = Executors.newCachedThreadPool(factory("QQLive-IO-"));
        // At least two threads: 8 cores give 8 threads, and a single core gives 2.
        mTaskExecutor = Executors.newFixedThreadPool(
                Math.max(2, Runtime.getRuntime().availableProcessors()), factory("QQLive-Task-"));
        mScheduledExecutorService = Executors.newScheduledThreadPool(2, factory("QQLive-Scheduled-"));
        mHandlerThread = new HandlerThread("QQLive-Handler-Thread");
        // Must start before getLooper, which waits for the thread's looper and returns null for a
        // thread that has not been started.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Each factory has its own counter, so thread names run prefix1, prefix2 and so on per pool;
     * daemon threads do not keep the JVM running.
     */
    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger counter = new AtomicInteger(1);
        return r -> {
            Thread thread = new Thread(r, prefix + counter.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * A static shortcut that also creates the singleton on first use.
     */
    public static Handler getSubThreadHandler() {
        return getInstance().mHandler;
    }

    public Looper getHandlerThreadLooper() {
        return mHandlerThread.getLooper();
    }

    public ExecutorService getIoExecutor() {
        return mIoExecutor;
    }

    public ExecutorService getTaskExecutor() {
        return mTaskExecutor;
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return mScheduledExecutorService;
    }

    public void execIo(Runnable runnable) {
        if (runnable != null) {
            mIoExecutor.execute(runnable);
        }
    }

    public void execTask(Runnable runnable) {
        if (runnable != null) {
            mTaskExecutor.execute(runnable);
        }
    }

    public void execute(Runnable runnable) {
        execTask(runnable);
    }

    /** Posts onto the handler thread. */
    public void post(Runnable runnable) {
        if (runnable != null) {
            // Runnables run on the single handler thread one at a time, in posting order.
            mHandler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void removeCallbacks(Runnable runnable) {
        // Drops only pending posts of this runnable on the handler thread, not those sent to the
        // main handler.
        mHandler.removeCallbacks(runnable);
    }

    /** Runs at once on the main thread, else posts there. */
    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Comparing loopers tells whether this is the main thread; from any other thread the
        // runnable runs later, after earlier main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
