// Replacement for the APM SDK's constants (outside SDK): the log levels the app sets.
package com.tencent.rmonitor;

public class RMonitorConstants {
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
}
