// Stand-in for the report SDK's entry (element exposure and click reporting; the SDK is not served):
// a plain stand-in that reports nothing.
package com.tencent.qqlive.module.videoreport;

public final class VideoReport {
    private VideoReport() {
    }

    /** Names the element a reused view shows, for the reports; nothing is reported here. */
    public static void setElementReuseIdentifier(Object element, String identifier) {
    }

    public static void setElementScrollExposePolicy(Object element,
            com.tencent.qqlive.module.videoreport.constants.ExposurePolicy policy) {
    }

    public static void setElementScrollEndExposePolicy(Object element,
            com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy policy) {
    }

    public static void enableScrollExposureReport(Object scrollView, boolean enable) {
    }
}
