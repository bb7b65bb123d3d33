/*
 * Host-supplied reporter that sends one Beacon event and returns a boolean result.
 */
package com.tencent.tab.sdk.core.export.injector.report;

import androidx.annotation.NonNull;

/**
 * 上报注入接口。
 */
public interface ITabReport {
    boolean reportBeaconEvent(@NonNull TabBeaconReportInfo reportInfo);
}
