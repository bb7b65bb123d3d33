package com.tencent.qqlive.utils;

/**
 * Runs work on the main thread.
 */
public class UiThread {
    public static void post(Runnable runnable) {
        HandlerUtils.post(runnable);
    }
}
