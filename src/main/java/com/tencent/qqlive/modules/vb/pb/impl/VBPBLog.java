/*
 * Thin wrapper over android.util.Log that prefixes every tag with "VBPB_", so tag "VBPBSender"
 * logs as "VBPB_VBPBSender".
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import android.util.Log;

/**
 * pb 模块日志
 */
public class VBPBLog {
    private static final String PREFIX = "VBPB_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * The message is the throwable's toString, and the stack trace is logged with it.
     */
    public static void e(String tag, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(throwable), throwable);
    }
}
