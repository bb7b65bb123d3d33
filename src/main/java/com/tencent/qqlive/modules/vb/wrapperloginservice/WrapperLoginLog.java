/*
 * Thin wrappers over android.util.Log that prefix every tag with "WrapperLogin_", so all wrapper
 * log lines share one tag prefix.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.util.Log;

/**
 * 多进程登录日志
 */
class WrapperLoginLog {
    private static final String PREFIX = "WrapperLogin_";

    static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * The message is the throwable's toString, or "null" for a null throwable.
     */
    static void e(String tag, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(throwable), throwable);
    }

    static void e(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, msg, throwable);
    }
}
