/*
 * Logs through android.util.Log with every tag prefixed, e.g. tag "PushService" logs as
 * "Push_PushService"; String.valueOf lets a null message log as the text null.
 */
package com.tencent.qqlive.module.push;

import android.util.Log;

/**
 * 长连接推送模块日志
 */
public class PushLog {
    private static final String PREFIX = "Push_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(throwable), throwable);
    }
}
