package com.tencent.qqlive.util;

import android.os.Trace;

/**
 * Marks a named section of ad work in the system trace; each begin is closed by one end on the
 * same thread.
 */
public class QAdTraceUtils {
    public static void begin(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void end() {
        Trace.endSection();
    }
}
