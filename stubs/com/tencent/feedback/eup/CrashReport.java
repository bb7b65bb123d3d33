/*
 * Stand-in for the crash-report SDK (the maker's crash-report SDK is not used): a caught exception
 * is written to the log with its extra text instead of being uploaded.
 */
package com.tencent.feedback.eup;

import android.util.Log;

public class CrashReport {
    public static boolean handleCatchException(Thread thread, Throwable throwable, String extraMessage,
                                               byte[] extraData) {
        Log.e("CrashReport", "caught in " + (thread == null ? "?" : thread.getName()) + ": " + extraMessage,
                throwable);
        return true;
    }
}
