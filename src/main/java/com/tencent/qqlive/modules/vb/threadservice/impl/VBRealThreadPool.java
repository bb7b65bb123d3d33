/*
 * Builds a thread pool that never queues work: each submitted task is handed straight to an idle
 * thread or to a new one, and threads left idle for ten seconds are removed. Threads are named
 * with a running counter, and rejections go to the IVBRejectedExecutionHandler given by the
 * caller.
 */
package com.tencent.qqlive.modules.vb.threadservice.impl;

import com.tencent.qqlive.modules.vb.threadservice.export.IVBRejectedExecutionHandler;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class VBRealThreadPool extends ThreadPoolExecutor {

    public VBRealThreadPool(IVBRejectedExecutionHandler rejectedExecutionHandler) {
        // With zero core threads and an unbounded maximum, the SynchronousQueue hands each task
        // directly to a thread, so the pool can grow without limit under load and shrink to
        // nothing when idle.
        super(0, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new ThreadFactory() {
                    // The counter starts at 1, so threads are named "Idle Thread-1", "Idle
                    // Thread-2" and so on; the numbers are not reused after a thread ends.
                    private final AtomicInteger mCounter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "Idle Thread-" + mCounter.getAndIncrement());
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Passes both the task and the pool to the caller's handler, which decides
                        // what happens when the pool refuses work.
                        rejectedExecutionHandler.rejectedExecution(r, executor);
                    }
                }
                );
    }
}
