// Replacement for the barcode SDK's logger (outside SDK): writes to android.util.Log.
package com.tencent.qt.barcode;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        Log.e("LogHelper", Log.getStackTraceString(t));
    }
}
