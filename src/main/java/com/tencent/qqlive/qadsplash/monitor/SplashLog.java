/*
 * Logs a message under a fixed tag with the current thread and wall-clock time appended.
 */
package com.tencent.qqlive.qadsplash.monitor;

import com.tencent.qqlive.qadutils.QAdLog;

public class SplashLog {

    public static void log(String message) {
        QAdLog.d("TimeLogUtil", "thread:" + Thread.currentThread() + ", " + message + ", currentTime:" + System.currentTimeMillis());
    }
}
