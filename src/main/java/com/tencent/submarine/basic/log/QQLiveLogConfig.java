package com.tencent.submarine.basic.log;

/**
 * Settings of QQLiveLog, given once by the logger launch task.
 */
public class QQLiveLogConfig {
    private static volatile boolean sDebug;
    private static volatile boolean sAsyncInit;
    private static volatile boolean sInited;

    /**
     * @param debug        whether debug lines are written
     * @param isAsyncInit  whether the log backend may start off the calling thread
     * @param printConsole whether lines also go to the console (the platform log)
     */
    public static void initLog(boolean debug, boolean isAsyncInit, boolean printConsole) {
        sDebug = debug;
        sAsyncInit = isAsyncInit;
        sInited = true;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isInited() {
        return sInited;
    }
}
