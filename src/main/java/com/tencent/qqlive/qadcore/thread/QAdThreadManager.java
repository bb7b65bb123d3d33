package com.tencent.qqlive.qadcore.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告线程调度：主线程 Handler、计算线程池与 IO 线程池。
 */
public enum QAdThreadManager {
    INSTANCE;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mTaskExecutor = Executors.newFixedThreadPool(4, new QAdThreadFactory("qad_task"));
    private final ExecutorService mIoExecutor = Executors.newCachedThreadPool(new QAdThreadFactory("qad_io"));

    public void execOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    public void postOnUiThread(Runnable runnable) {
        if (runnable != null) {
            mUiHandler.post(runnable);
        }
    }

    public void execOnUiThreadDelay(Runnable runnable, long delayMs) {
        if (runnable != null) {
            mUiHandler.postDelayed(runnable, delayMs);
        }
    }

    public void removeCallBackOnUiThread(Runnable runnable) {
        if (runnable != null) {
            mUiHandler.removeCallbacks(runnable);
        }
    }

    public void execTask(Runnable runnable) {
        if (runnable != null) {
            mTaskExecutor.execute(runnable);
        }
    }

    public void execIo(Runnable runnable) {
        if (runnable != null) {
            mIoExecutor.execute(runnable);
        }
    }

    private static class QAdThreadFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        QAdThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
