/*
 * Supplies the app's executors. execIOTask and execTask feed two shared pools that are created
 * once with the service, while newSingleThreadPool and newCacheThreadPool build a fresh pool on
 * every call. Every pool except the IO one gets its threads from newThreadFactory, which names
 * them, makes them daemon threads and sets their priority from inside the thread before the task
 * runs.
 */
package com.tencent.qqlive.modules.vb.threadservice.impl;

import android.os.Process;
import android.util.Log;

import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;
import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IVBThreadService over plain executors: IO tasks go to an idle pool that grows on demand, other
 * tasks to a pool sized to the CPU count; named pools run their threads at the given priority.
 */
public class VBThreadService implements IVBThreadService {
    private static final String TAG = "VBThreadService";
    /**
     * At least two threads even on a single-core device: 1 core gives 2, 8 cores give 8.
     */
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * The handler passed here only logs a rejected IO task; it neither runs the task nor throws,
     * so the caller of execIOTask gets no signal that the task was dropped.
     */
    private final ExecutorService mIoExecutor = new VBRealThreadPool((runnable, executor) ->
            Log.e(TAG, "io task rejected: " + runnable));
    /**
     * A fixed pool of CPU_COUNT threads with an unbounded queue, so extra tasks wait rather than
     * being rejected. The 30-second keep-alive does not shrink the pool, because core threads do
     * not time out by default.
     */
    private final ExecutorService mTaskExecutor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            newThreadFactory("VBTask", VBThreadPriority.THREAD_PRIORITY_DEFAULT));

    @Override
    public void execIOTask(Runnable runnable) {
        mIoExecutor.execute(runnable);
    }

    @Override
    public void execTask(Runnable runnable) {
        mTaskExecutor.execute(runnable);
    }

    @Override
    public ExecutorService getIoExecutorService() {
        return mIoExecutor;
    }

    @Override
    public ExecutorService getTaskExecutorService() {
        return mTaskExecutor;
    }

    @Override
    public ExecutorService newSingleThreadPool(String name, VBThreadPriority priority) {
        return Executors.newSingleThreadExecutor(newThreadFactory(name, priority));
    }

    @Override
    public ExecutorService newCacheThreadPool(String name, VBThreadPriority priority) {
        return Executors.newCachedThreadPool(newThreadFactory(name, priority));
    }

    private static ThreadFactory newThreadFactory(final String name, final VBThreadPriority priority) {
        // One counter per factory, so thread names run name-1, name-2, … within each pool.
        final AtomicInteger counter = new AtomicInteger(1);
        return runnable -> {
            Thread thread = new Thread(() -> {
                // The priority is set inside the new thread because Process.setThreadPriority with
                // only a priority applies to the calling thread. A null priority leaves the
                // thread's priority untouched.
                if (priority != null) {
                    Process.setThreadPriority(priority.getPriority());
                }
                runnable.run();
            }, name + "-" + counter.getAndIncrement());
            // Daemon threads do not keep the process's JVM alive.
            thread.setDaemon(true);
            return thread;
        };
    }
}
