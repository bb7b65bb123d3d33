/*
 * Logger backed by android.util.Log that drops verbose, debug, info and warning messages unless
 * debug is enabled. Error messages are always written.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.util.Log;

import com.tencent.qqlive.modules.vb.push.export.IVBPushLog;

class VBPushLogDefault implements IVBPushLog {

    /**
     * Starts false, so only e() prints anything until setDebug(true) is called.
     */
    private boolean isDebug;

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void i(String TAG, String msg) {
        if (!isDebug) {
            return;
        }
        Log.i(TAG, msg);
    }

    @Override
    public void d(String TAG, String msg) {
        if (!isDebug) {
            return;
        }
        Log.d(TAG, msg);
    }

    @Override
    public void v(String TAG, String msg) {
        if (!isDebug) {
            return;
        }
        Log.v(TAG, msg);
    }

    @Override
    public void w(String TAG, String msg) {
        if (!isDebug) {
            return;
        }
        Log.w(TAG, msg);
    }

    @Override
    public void e(String TAG, String msg) {
        // No debug check here, so errors are logged in every build and state.
        Log.e(TAG, msg);
    }
}
