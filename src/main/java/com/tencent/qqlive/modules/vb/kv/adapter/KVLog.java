/*
 * Static logging hub: log forwards a category and message to the logger that setLogger stores.
 * setLogger must be called before log, because log calls the stored logger directly.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public final class KVLog {
    public static String prefix = "VBMMKV_";
    public static KVLogger logger;
    public static String broadcastAction = prefix + "BROADCAST";
    public static String exceptionAction = prefix + "EXCEPTION";

    public static void log(final String category, final String message) {

        logger.logMessage(category, message);
    }

    public static void setLogger(final KVLogger logger) {

        // A null logger is rejected with a RuntimeException, so setLogger never stores null.
        if (logger == null)
            throw new RuntimeException("ILog must not be null");
        KVLog.logger = logger;
    }
}
