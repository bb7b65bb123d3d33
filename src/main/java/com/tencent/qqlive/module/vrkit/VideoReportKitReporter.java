/*
 * Implements the IReporter callback with a report method that ignores every ReportEvent passed to
 * it.
 */
package com.tencent.qqlive.module.vrkit;

import com.tencent.qqlive.module.videoreport.common.IReporter;
import com.tencent.qqlive.module.videoreport.common.ReportEvent;

public class VideoReportKitReporter implements IReporter {

    @Override
    public void report(ReportEvent reportEvent) {
    }
}
