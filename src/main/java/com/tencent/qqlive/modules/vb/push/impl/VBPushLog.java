/*
 * Static logging front that forwards each call to one replaceable IVBPushLog. When none is set, it
 * lazily creates a VBPushLogDefault. The debug flag is stored here so that a default logger
 * created later starts with it.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import com.tencent.qqlive.modules.vb.push.export.IVBPushLog;

class VBPushLog {

    private static boolean isDebug;
    private static volatile IVBPushLog mPushLog;

    public static void setIsDebug(boolean isDebugTemp) {
        isDebug = isDebugTemp;
        // Only a default logger receives the flag. A logger supplied by the caller keeps its own
        // filtering.
        if (mPushLog instanceof VBPushLogDefault) {
            ((VBPushLogDefault) mPushLog).setDebug(isDebug);
        }
    }

    public static void setPushLog(IVBPushLog setPushLog) {
        mPushLog = setPushLog;
    }

    /**
     * Double-checked creation: the volatile field allows a lock-free fast path, and the second
     * check inside the lock means racing first calls create only one default logger. Once
     * setPushLog replaces it, the default is no longer used.
     */
    static IVBPushLog getEnvLog() {
        if (mPushLog != null) {
            return mPushLog;
        }
        synchronized (VBPushLog.class) {
            if (mPushLog != null) {
                return mPushLog;
            }
            VBPushLogDefault pushLog = new VBPushLogDefault();
            pushLog.setDebug(isDebug);
            mPushLog = pushLog;
        }
        return mPushLog;
    }

    static void v(String tag, String msg) {
        getEnvLog().v(tag, msg);
    }

    static void d(String tag, String msg) {
        getEnvLog().d(tag, msg);
    }

    static void i(String tag, String msg) {
        getEnvLog().i(tag, msg);
    }

    static void w(String tag, String msg) {
        getEnvLog().w(tag, msg);
    }

    static void e(String tag, String msg) {
        getEnvLog().e(tag, msg);
    }

}
