/*
 * Thin static wrapper that sends stability guard messages to android.util.Log at debug, info and
 * error level.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.base;

import android.util.Log;

/**
 * The stability guard's log.
 */
public class SGLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's string form, or "null", becomes the message.
     */
    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Same as the other three-argument form, with the arguments in swapped order.
     */
    public static void e(String tag, Throwable throwable, String msg) {
        Log.e(tag, msg, throwable);
    }
}
