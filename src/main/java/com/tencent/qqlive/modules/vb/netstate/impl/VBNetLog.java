/*
 * Static logging facade used across the package. Every call is forwarded to the IVBNetLog
 * installed through setNetLog, which VBNetStateInnerInitTask.init does. Until a log is installed,
 * or after null is installed, all messages are dropped.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

class VBNetLog {

    /**
     * Prefix joined to each class's TAG so that this module's log lines share a common start.
     */
    public static final String SERVICE_NAME = "VBNetStateService_";

    private static IVBNetLog sNetLog;

    static void setNetLog(IVBNetLog netLog) {
        sNetLog = netLog;
    }

    static void d(String tag, String msg) {
        if (sNetLog == null) {
            return;
        }
        sNetLog.d(tag, msg);
    }

    static void e(String tag, String msg) {
        if (sNetLog == null) {
            return;
        }
        sNetLog.e(tag, msg);
    }

    static void i(String tag, String msg) {
        if (sNetLog == null) {
            return;
        }
        sNetLog.i(tag, msg);
    }

    static void w(String tag, String msg) {
        if (sNetLog == null) {
            return;
        }
        sNetLog.w(tag,msg);
    }

    static void e(String tag, String msg, Throwable throwable) {
        if (sNetLog == null) {
            return;
        }
        sNetLog.e(tag, msg, throwable);
    }
}
