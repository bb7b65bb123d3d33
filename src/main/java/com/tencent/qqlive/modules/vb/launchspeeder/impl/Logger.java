/*
 * Passes info messages straight to Android's system log under the given tag.
 */
package com.tencent.qqlive.modules.vb.launchspeeder.impl;

import android.util.Log;

/**
 * The launch speeder's log.
 */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
