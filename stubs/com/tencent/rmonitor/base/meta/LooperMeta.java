// Replacement for the APM SDK's looper-lag record (outside SDK): the thread and how long it was blocked.
package com.tencent.rmonitor.base.meta;

public class LooperMeta {
    public String threadName;
    public long costMillis;

    @Override
    public String toString() {
        return "LooperMeta{thread=" + threadName + ", cost=" + costMillis + "}";
    }
}
