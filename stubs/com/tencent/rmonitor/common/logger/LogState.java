// Replacement for the APM SDK's log levels (outside SDK).
package com.tencent.rmonitor.common.logger;

public enum LogState {
    OFF, ERROR, WARN, INFO, DEBUG, VERBOS
}
