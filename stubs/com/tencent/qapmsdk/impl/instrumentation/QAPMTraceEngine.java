package com.tencent.qapmsdk.impl.instrumentation;

/**
 * Stand-in for the APM SDK's trace engine (not served): remembers the page being traced.
 */
public class QAPMTraceEngine {
    private static volatile String sTracingName;

    public static void startTracing(String name) {
        sTracingName = name;
    }

    public static String getTracingName() {
        return sTracingName;
    }
}
