package com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix;

import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Crash fix for thread creation: starts threads and hands tasks to executors, and when the system
 * cannot create another native thread (OutOfMemoryError) records it instead of crashing.
 * A false result means the hooker did not take the call and the caller does it plainly.
 */
public class ThreadHooker {
    private static final String TAG = "ThreadHooker";
    private static final AtomicInteger sAddThreadFailedCount = new AtomicInteger();

    public static boolean startThread(Thread thread) {
        if (thread == null || thread.getState() != Thread.State.NEW) {
            return false;
        }
        try {
            thread.start();
        } catch (OutOfMemoryError e) {
            handleAddThreadWorkerFailedException(e);
        }
        return true;
    }

    public static boolean startHandlerThread(HandlerThread thread) {
        return startThread(thread);
    }

    public static boolean execute(Executor executor, Runnable runnable) {
        if (executor == null) {
            return false;
        }
        try {
            executor.execute(runnable);
        } catch (OutOfMemoryError e) {
            handleAddThreadWorkerFailedException(e);
        }
        return true;
    }

    /**
     * Null when the executor is missing; a task that could not be handed over comes back unrun.
     */
    public static Future<?> submit(ExecutorService executor, Runnable runnable) {
        if (executor == null) {
            return null;
        }
        try {
            return executor.submit(runnable);
        } catch (OutOfMemoryError e) {
            handleAddThreadWorkerFailedException(e);
            return new FutureTask<Void>(runnable, null);
        }
    }

    public static void handleAddThreadWorkerFailedException(Throwable throwable) {
        int count = sAddThreadFailedCount.incrementAndGet();
        Log.e(TAG, "add thread worker failed, count " + count, throwable);
    }
}
