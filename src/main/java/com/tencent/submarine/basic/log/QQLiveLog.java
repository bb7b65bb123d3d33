package com.tencent.submarine.basic.log;

import android.util.Log;

/**
 * The app's log: each line goes to the platform log under its tag. Debug lines are written only
 * when QQLiveLogConfig turned debug logging on.
 */
public class QQLiveLog {
    public static void d(String tag, String msg) {
        if (QQLiveLogConfig.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Throwable throwable, String msg) {
        Log.i(tag, String.valueOf(msg), throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, Throwable throwable, String msg) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
