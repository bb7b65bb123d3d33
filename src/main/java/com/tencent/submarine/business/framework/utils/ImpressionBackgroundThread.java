/*
 * Lazily starts one process-wide background thread and exposes static post, postDelayed and
 * removeTask calls on its Handler. Each call holds the class lock while making sure the thread
 * exists, so the first caller creates it and every later caller shares the same looper.
 */
package com.tencent.submarine.business.framework.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ImpressionBackgroundThread extends HandlerThread {
    private static ImpressionBackgroundThread sInstance;
    private static Handler sHandler;

    private ImpressionBackgroundThread() {
        super("ImpressionBackgroundThread");
    }

    private static synchronized void ensureThreadLocked() {
        if (sInstance == null) {
            sInstance = new ImpressionBackgroundThread();
            sInstance.start();
            // getLooper waits until the started thread has prepared its looper, so the handler can
            // be built right after start.
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static void post(Runnable run) {
        synchronized (ImpressionBackgroundThread.class) {
            ensureThreadLocked();
            sHandler.post(run);
        }
    }

    public static void postDelayed(Runnable run, long delayMillis) {
        synchronized (ImpressionBackgroundThread.class) {
            ensureThreadLocked();
            sHandler.postDelayed(run, delayMillis);
        }
    }

    /**
     * Even removing a task starts the thread if it is not running yet.
     */
    public static void removeTask(Runnable run) {
        synchronized (ImpressionBackgroundThread.class) {
            ensureThreadLocked();
            sHandler.removeCallbacks(run);
        }
    }
}
