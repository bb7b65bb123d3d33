/*
 * Routes pool logging through a replaceable LogPrinter that by default writes to android.util.Log.
 */
package com.tencent.qqlive.player.reusepool;

import android.util.Log;

public class ReusePoolLog {
    /**
     * Only d checks this flag; the other levels always print.
     */
    private static boolean sIsDebug = true;
    private static LogPrinter sLogPrinter = new LogPrinter();

    static void d(String tag, String msg) {
        if (sIsDebug) {
            sLogPrinter.d(tag, msg);
        }
    }

    /**
     * Formats with String.format and logs at info level; a bad pattern prints the stack trace and
     * logs the raw text, and a null message logs nothing and returns -1.
     */
    static int ddf(String tag, String msg, Object... args) {
        if (msg == null) {
            return -1;
        }
        String info = msg;
        try {
            info = String.format(msg, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ReusePoolLog.i(tag, info);
        return 0;
    }

    static void e(String tag, Throwable tr) {
        sLogPrinter.e(tag, Log.getStackTraceString(tr));
    }

    static void e(String tag, String msg) {
        sLogPrinter.e(tag, msg);
    }

    static void i(String tag, String msg) {
        sLogPrinter.i(tag, msg);
    }

    static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    static void setLogPrinter(LogPrinter printer) {
        // A null printer is ignored so the current printer stays in place.
        if (printer != null) {
            sLogPrinter = printer;
        }
    }

    static void v(String tag, String msg) {
        sLogPrinter.v(tag, msg);
    }

    static void w(String tag, String msg) {
        sLogPrinter.w(tag, msg);
    }

    /**
     * 日志输出类，外部可以自由替换
     */
    public static class LogPrinter {
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }
    }
}
