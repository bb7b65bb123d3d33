package com.tencent.qqlive.utils;

/**
 * Whether this is a debug build; set by the application at start.
 */
public class QQLiveDebug {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
