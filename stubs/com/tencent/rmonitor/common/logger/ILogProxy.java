// Replacement for the APM SDK's log proxy (outside SDK): where the SDK's log lines go.
package com.tencent.rmonitor.common.logger;

public interface ILogProxy {
    void flush(String logInfo);

    void doLog(LogState state, String... logInfo);
}
