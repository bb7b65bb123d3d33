package com.tencent.submarine.basic.basicapi.helper.crash;

import android.os.Looper;

/**
 * The app's handler of uncaught exceptions, put in front of the ones installed before (the crash
 * report's): an out-of-memory error goes to the callback as such, or as a failed thread start when
 * the system could not make the thread; another exception off the main thread goes to the callback
 * as an error report. Every exception then goes on to the earlier handler.
 */
public class SubmarineAutoCrashHandler {
    private static volatile ErrorReportCallback sCallback;

    public interface ErrorReportCallback {
        void onErrorReport(Throwable t);

        void onThreadOOM(Throwable t, boolean isOOM);
    }

    public static void setErrorReportCallback(ErrorReportCallback callback) {
        sCallback = callback;
    }

    public static void setDefaultUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            ErrorReportCallback callback = sCallback;
            if (callback != null) {
                if (throwable instanceof OutOfMemoryError) {
                    String message = String.valueOf(throwable.getMessage());
                    callback.onThreadOOM(throwable, !message.contains("pthread_create"));
                } else if (thread != Looper.getMainLooper().getThread()) {
                    callback.onErrorReport(throwable);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
