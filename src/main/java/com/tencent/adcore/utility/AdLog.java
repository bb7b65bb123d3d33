/*
 * Writes log lines to Android's Log with every tag prefixed, so tag "NetworkManager" logs as
 * "TAd_NetworkManager". Many methods are aliases: debug maps to d, info and log to i, and error
 * and logError to e. The one-argument forms use the tag "AdLog". The debug flag is only stored and
 * read back, and no writing method checks it before writing.
 */
package com.tencent.adcore.utility;

import android.util.Log;

/**
 * 广告 SDK 日志（旧版 SDK 使用）：统一加前缀写入系统日志。
 */
public class AdLog {
    private static final String PREFIX = "TAd_";
    private static final String DEFAULT_TAG = "AdLog";
    /**
     * Volatile, so a flag set on one thread is seen by readers on others. isDebug and
     * isDebugEnabled both return it.
     */
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        // Passing the throwable to Log appends its stack trace after the message.
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void printException(String tag, Throwable t) {
        // The message is the throwable's toString, meaning its class name and message, followed by
        // the stack trace.
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }
}
