/*
 * Static logging facade for the auto-play module. Debug output depends on sIsDebug, which starts
 * true, while error and info messages always go out. Output goes through a replaceable LogPrinter
 * whose default writes to android.util.Log.
 */
package com.tencent.qqlive.modules.attachable.export;

import android.util.Log;

/**
 * 自动播放模块日志，输出对象可由外部替换
 */
public class AttachPlayLog {
    private static boolean sIsDebug = true;
    private static LogPrinter sLogPrinter = new LogPrinter();

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            sLogPrinter.d(tag, msg);
        }
    }

    /** The message is built only when debug logging is on. */
    public static void d(String tag, ILogSupplier supplier) {
        // A null supplier logs nothing.
        if (sIsDebug && supplier != null) {
            sLogPrinter.d(tag, supplier.getMsg());
        }
    }

    public static void e(String tag, String msg) {
        sLogPrinter.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable is turned into its stack trace text, so the printer only sees a string.
        sLogPrinter.e(tag, Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        sLogPrinter.i(tag, msg);
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    public static void setLogPrinter(LogPrinter printer) {
        // Passing null keeps the current printer.
        if (printer != null) {
            sLogPrinter = printer;
        }
    }

    public interface ILogSupplier {
        String getMsg();
    }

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
    }
}
