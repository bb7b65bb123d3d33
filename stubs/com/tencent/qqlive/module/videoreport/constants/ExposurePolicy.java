// Stand-in for the report SDK's exposure policy constants (the SDK is not served).
package com.tencent.qqlive.module.videoreport.constants;

public enum ExposurePolicy {
    REPORT_NONE,
    REPORT_ALL
}
