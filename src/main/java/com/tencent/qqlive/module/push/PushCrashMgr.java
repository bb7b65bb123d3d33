/*
 * Wraps the process's default uncaught-exception handler. init records the previous default and
 * installs myInitExceptionHandler once, and checkUpdateExceptionHandler installs a new wrapper if
 * other code has replaced the default since. Each wrapper logs the stack trace and counts the
 * crash in crashHandleTime. It exits the process on foreground-service start failures or once
 * three crashes have been handled, and otherwise forwards to the handler it wraps.
 */
package com.tencent.qqlive.module.push;

import android.util.Log;

class PushCrashMgr {
    private static final String TAG = "PushCrashMgr";
    private static Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    private static boolean hasSetHandler;
    /**
     * Shared by every wrapper ever created, so the limit of three counts crashes across all of
     * them.
     */
    private static int crashHandleTime = 0;
    private static Thread.UncaughtExceptionHandler myInitExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Once three crashes have been handled, the next one exits immediately without logging
            // or forwarding.
            if (PushCrashMgr.crashHandleTime >= 3) {
                System.exit(0);
                return;
            }
            String errorLog = Log.getStackTraceString(e);
            PushLog.e(PushCrashMgr.TAG, errorLog);
            PushCrashMgr.crashHandleTime++;
            // exit quietly on foreground service start crashes instead of passing them on
            if (errorLog.contains("startForegroundService") && errorLog.contains("startForeground")) {
                PushLog.e(PushCrashMgr.TAG, "startForegroundService return");
                System.exit(0);
            } else if (PushCrashMgr.defaultUncaughtExceptionHandler != null) {
                PushCrashMgr.defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    };

    PushCrashMgr() {
    }

    static void init() {
        // Later calls return early, so the recorded previous handler is never overwritten with
        // this class's own handler.
        if (hasSetHandler) {
            return;
        }
        PushLog.d(TAG, "init");
        hasSetHandler = true;
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(myInitExceptionHandler);
    }

    static void checkUpdateExceptionHandler() {
        PushLog.d(TAG, "checkUpdateExceptionHandler");
        if (!hasSetHandler) {
            init();
        } else if (Thread.getDefaultUncaughtExceptionHandler() != myInitExceptionHandler) {
            // Kept in a local, so the wrapper forwards to this exact handler even if the default
            // changes again.
            Thread.UncaughtExceptionHandler currentExcecptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            PushLog.d(TAG, "checkUpdateExceptionHandler update :" + currentExcecptionHandler);
            myInitExceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (PushCrashMgr.crashHandleTime >= 3) {
                        System.exit(0);
                        return;
                    }
                    String errorLog = Log.getStackTraceString(e);
                    PushLog.e(PushCrashMgr.TAG, errorLog);
                    PushCrashMgr.crashHandleTime++;
                    if (errorLog.contains("startForegroundService") && errorLog.contains("startForeground")) {
                        PushLog.e(PushCrashMgr.TAG, "startForegroundService return");
                        System.exit(0);
                    } else if (currentExcecptionHandler != null) {
                        currentExcecptionHandler.uncaughtException(t, e);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(myInitExceptionHandler);
        }
    }
}
