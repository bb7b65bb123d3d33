package com.tencent.qqlive.qadsplash.dynamic.report;

/**
 * Shared values of the dynamic-render VR reports.
 */
public class QAdDRVRUtil {

    /** The report_status of the dynamic-render init funnel reports. */
    public @interface ReportStatus {
        int SWITCH_STATUS = 1;
        int TEMPLATE_CHECK_EXIST = 2;
        int TEMPLATE_CHECK_NOT_EXIST = 3;
        int HIPPY_INIT_BEGIN = 4;
        int HIPPY_INIT_END = 5;
        int WORM_HOLE_INIT_BEGIN = 6;
        int WORM_HOLE_INIT_END = 7;
    }
}
