/*
 * Static facade that sends info, error and error-with-throwable messages to the NetworkLogger
 * stored by setLogger. setLogger must be called before any log call, because every call goes
 * through that static field.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NetworkLog {
    public static NetworkLogger logger;

    public NetworkLog() {
    }

    public static void logInfo(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        logger.e(tag, msg, throwable);
    }

    public static void setLogger(NetworkLogger logger2) {
        logger = logger2;
    }
}
