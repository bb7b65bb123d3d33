/*
 * Shares one handler bound to the main looper, so posted, delayed and removed runnables all go
 * through the same queue; each method ignores a null runnable.
 */
package com.tencent.qqlive.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work onto the main thread.
 */
public class HandlerUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            sMainHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Only pending runs of this runnable posted through this shared handler are dropped.
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            sMainHandler.removeCallbacks(runnable);
        }
    }
}
