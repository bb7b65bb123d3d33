// Replacement for the APM SDK's logger (outside SDK): writes to android.util.Log; debug lines only when debug is on.
package com.tencent.rmonitor.common.logger;

import android.util.Log;

public class Logger {
    public static final Logger INSTANCE = new Logger();
    public static boolean debug = false;
    public static LogState logLevel = LogState.WARN;
    private static ILogProxy sLogProxy;

    public static void setLogProxy(ILogProxy proxy) {
        sLogProxy = proxy;
    }

    public void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
