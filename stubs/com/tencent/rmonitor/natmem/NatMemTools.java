// Plain stand-in for the APM SDK's native-memory tool (outside SDK; no native hooks here): a manual dump
// writes nothing, as no native memory is tracked.
package com.tencent.rmonitor.natmem;

public class NatMemTools {
    public static void dumpMemoryUsageManual(String outPath) {
    }
}
