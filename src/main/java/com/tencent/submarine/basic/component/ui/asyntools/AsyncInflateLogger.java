/*
 * Sends async-inflate messages to QQLiveLog under one tag, each prefixed with its category in
 * brackets. Message text comes from a StringSupplier, so it is only built when a line is actually
 * written. Debug lines are written only when Config reported debug mode at class load. A null
 * supplier writes nothing at any level.
 */
package com.tencent.submarine.basic.component.ui.asyntools;

import android.util.Log;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;

public class AsyncInflateLogger {
    final static String TAG = "AsyncInflate";

    /**
     * Read once at class initialisation, so later changes to the debug setting are not seen here.
     */
    private static final boolean sDebug = Config.isDebug();

    public static void logD(String category, StringSupplier msgSupplier) {
        if (sDebug && msgSupplier != null) {
            // Category "cache" and message "hit" give the line "[cache]hit" under the tag
            // AsyncInflate.
            QQLiveLog.d(TAG, "[" + category + "]" + msgSupplier.get());
        }
    }

    public static void logE(String category, StringSupplier msgSupplier) {
        if (msgSupplier == null) {
            return;
        }
        QQLiveLog.e(TAG, "[" + category + "]" + msgSupplier.get());
    }

    public static void logI(String category, StringSupplier msgSupplier) {
        if (msgSupplier == null) {
            return;
        }
        QQLiveLog.i(TAG, "[" + category + "]" + msgSupplier.get());
    }

    public static void logE(String category, Throwable t, StringSupplier msgSupplier) {
        if (msgSupplier == null) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        msg.append(msgSupplier.get()).append("\n");
        // With a null throwable the message is logged with only its trailing newline added.
        if (t != null) {
            msg.append(Log.getStackTraceString(t));
        }
        QQLiveLog.e(TAG, "[" + category + "]" + msg);
    }

    public interface StringSupplier {
        /**
         * Each logging method calls this at most once.
         */
        String get();
    }
}
