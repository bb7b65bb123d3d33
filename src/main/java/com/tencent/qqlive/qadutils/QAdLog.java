/*
 * Wraps android.util.Log at each level. Every tag gets the QAd_ prefix, and every message passes
 * through String.valueOf, so null is written as "null".
 */
package com.tencent.qqlive.qadutils;

import android.util.Log;

/**
 * 广告日志：统一加前缀后写入系统日志。
 */
public class QAdLog {
    private static final String PREFIX = "QAd_";

    public static void d(String tag, String msg) {
        // String.valueOf makes sure the platform call gets a non-null message.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable throwable, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, Throwable throwable, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable throwable, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        // With no message given, the throwable's own text is the message and its stack trace
        // follows.
        Log.e(PREFIX + tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, Throwable throwable, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg), throwable);
    }
}
