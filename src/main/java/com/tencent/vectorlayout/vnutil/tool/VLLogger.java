package com.tencent.vectorlayout.vnutil.tool;

import android.util.Log;

/**
 * Vector-layout logging, written to the system log.
 */
public final class VLLogger {
    /** Lowest level that is logged: 0 verbose, 1 debug and up. */
    public static int VL_LOG_LEVEL = 1;

    private VLLogger() {
    }

    public static void v(String tag, String msg) {
        if (VL_LOG_LEVEL <= 0) {
            Log.v(tag, msg);
        }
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
