package com.tencent.vectorlayout.vnutil.tool;

import android.util.Log;

/**
 * Vector-layout logging, written to the system log.
 */
public final class VLLogger {
    private VLLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
