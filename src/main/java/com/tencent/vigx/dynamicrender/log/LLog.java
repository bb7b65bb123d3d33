package com.tencent.vigx.dynamicrender.log;

import android.util.Log;

/**
 * Logging of the dynamic render engine, to the system log.
 */
public final class LLog {
    private LLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
