// Plain stand-in for the analytics SDK's reporter interface (outside SDK): where the SDK hands its events.
package com.tencent.qqlive.module.videoreport.common;

public interface IReporter {
    void report(ReportEvent reportEvent);
}
