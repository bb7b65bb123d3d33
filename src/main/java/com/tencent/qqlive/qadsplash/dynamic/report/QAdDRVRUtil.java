package com.tencent.qqlive.qadsplash.dynamic.report;

/**
 * Shared types of the dynamic-render VR reports.
 */
public class QAdDRVRUtil {

    /**
     * Marks a report_status of the dynamic-render init funnel reports (the values are those of
     * {@code QAdDRInitBasicReport.ReportStatus}: 1 switch status ... 7 wormhole init end).
     */
    public @interface ReportStatus {
    }
}
