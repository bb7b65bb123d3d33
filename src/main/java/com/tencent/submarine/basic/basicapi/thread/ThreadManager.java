/*
 * Process-wide singleton for running work on threads. It owns a three-thread scheduled pool,
 * borrows IO and task executors from an injected IThreadProxy, and posts to the main thread
 * through the library ThreadManager and HandlerUtils. setThreadProxy must be called before execIo,
 * execTask, getIoExecutor or getTaskExecutor; until then they throw NullPointerException.
 */
package com.tencent.submarine.basic.basicapi.thread;

import android.os.Looper;

import com.tencent.qqlive.utils.HandlerUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private final ScheduledExecutorService mScheduledExecutorService;
    private IThreadProxy mThreadProxy;

    private static com.tencent.qqlive.utils.ThreadManager sThreadManager;
    private static AtomicInteger counter;

    /**
     * The holder class delays creating the instance until getInstance is first called, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ThreadManager() {
        sThreadManager = com.tencent.qqlive.utils.ThreadManager.getInstance();
        counter = new AtomicInteger(1);
        // Three core threads named Submarine-Scheduled-Thread-1, -2 and so on, each with a
        // requested 64 KiB stack.
        mScheduledExecutorService = Executors.newScheduledThreadPool(3, (r) -> new Thread(
                null,
                r,
                "Submarine-Scheduled-Thread-" + counter.getAndIncrement(),
                64 * 1024));
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return mScheduledExecutorService;
    }

    public void execIo(Runnable runnable) {
        mThreadProxy.execIo(runnable);
    }

    public void execTask(Runnable runnable) {
        mThreadProxy.execTask(runnable);
    }

    public ExecutorService getIoExecutor() {
        return mThreadProxy.getIoExecutor();
    }

    public ExecutorService getTaskExecutor() {
        return mThreadProxy.getTaskExecutor();
    }

    public void post(Runnable runnable) {
        sThreadManager.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        sThreadManager.postDelayed(runnable, delay);
    }

    /**
     * On the main thread the runnable runs inline, so it finishes before this returns; elsewhere
     * it is posted. A null runnable is ignored.
     */
    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerUtils.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void setThreadProxy(IThreadProxy threadProxy) {
        mThreadProxy = threadProxy;
    }
}
