/*
 * Turns each TAB report request into a Beacon event that keeps the request's app key, event name
 * and params, typed real-time or normal as the request asks. The event goes through Beacon's
 * shared reporter, and the success flag goes back to the SDK.
 */
package com.tencent.submarine.business.tab.manager;

import androidx.annotation.NonNull;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;

/**
 * TAB 曝光事件经 Beacon 上报。
 */
final class TabReportImpl implements ITabReport {
    private static final String TAG = "TabReportImpl";

    @Override
    public boolean reportBeaconEvent(@NonNull TabBeaconReportInfo reportInfo) {
        BeaconEvent event = BeaconEvent.builder()
                .withAppKey(reportInfo.getAppKey())
                .withCode(reportInfo.getEventName())
                .withType(reportInfo.isRealTime() ? EventType.REALTIME : EventType.NORMAL)
                .withParams(reportInfo.getEventParams())
                .build();
        EventResult result = BeaconReport.getInstance().report(event);
        // A null result counts as a failure, so the SDK gets false instead of a
        // NullPointerException.
        boolean success = result != null && result.isSuccess();
        QQLiveLog.i(TAG, "reportBeaconEvent " + reportInfo.getEventName() + " success:" + success);
        return success;
    }
}
