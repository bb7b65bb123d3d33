// Stand-in for the report SDK's end-of-exposure policy constants (the SDK is not served).
package com.tencent.qqlive.module.videoreport.constants;

public enum EndExposurePolicy {
    REPORT_NONE,
    REPORT_ALL
}
