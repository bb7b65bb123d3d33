/*
 * Builds string maps of parameters for quality events and sends them to Beacon as realtime events.
 * The async task and 64-bit helpers fill in their own keys. They then call the two-argument
 * reportQualityEvent, which adds the default app key. The three-argument overload merges the
 * common parameters, reports the event and only logs a failure. A separate static flag records
 * whether the app has finished showing, for callers to set and read; no reporting path here looks
 * at it.
 */
package com.tencent.submarine.business.qualityreport;

import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_APP_KEY;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_ID_ASYNC_TASK_CHECK;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_ID_IS64BIT;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_DEVICE_IS64BIT;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_PROCESS_IS64BIT;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_REQUEST_END_TIME_MS;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_REQUEST_ID;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_REQUEST_SPEND_TIME_MS;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_REQUEST_START_TIME_MS;
import static com.tencent.submarine.business.qualityreport.QualityReportConstants.QUALITY_EVENT_PARAM_REQUEST_TASK_NAME;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.CommonParamsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 质量上报
 */
public class QualityReport {

    private static final String TAG = "QualityReport";

    /**
     * Plain static flag with no default other than false; nothing in this class changes it except
     * setAppShownFinished.
     */
    private static boolean appShownFinished;

    public static boolean isAppShownFinished() {
        return appShownFinished;
    }

    /**
     * End record of an async task, sent under the same event code as the start record; it has no
     * start-time key, only the end time and the derived duration.
     */
    public static void reportAsyncTaskEnd(String requestTaskName, String requestId, long startTime, long endTime, long errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put(QUALITY_EVENT_PARAM_REQUEST_TASK_NAME, requestTaskName);
        params.put(QUALITY_EVENT_PARAM_REQUEST_ID, requestId);
        params.put(QUALITY_EVENT_PARAM_REQUEST_END_TIME_MS, String.valueOf(endTime));
        // Duration in milliseconds as a string, for example start 1000 and end 1350 give "350"; a
        // start later than the end gives a negative value.
        params.put(QUALITY_EVENT_PARAM_REQUEST_SPEND_TIME_MS, String.valueOf((endTime - startTime)));
        params.put(QualityReportConstants.QUALITY_EVENT_PARAM_ERROR_CODE, String.valueOf(errorCode));
        reportQualityEvent(QUALITY_EVENT_ID_ASYNC_TASK_CHECK, params);
    }

    /**
     * Start record of an async task; task name and request id match those of the end record, so
     * the two can be paired.
     */
    public static void reportAsyncTaskStart(String requestTaskName, String requestId, long startTime) {
        Map<String, String> params = new HashMap<>();
        params.put(QUALITY_EVENT_PARAM_REQUEST_TASK_NAME, requestTaskName);
        params.put(QUALITY_EVENT_PARAM_REQUEST_ID, requestId);
        params.put(QUALITY_EVENT_PARAM_REQUEST_START_TIME_MS, String.valueOf(startTime));
        // The start record always reports a duration of "0", which marks it apart from the end
        // record.
        params.put(QUALITY_EVENT_PARAM_REQUEST_SPEND_TIME_MS, String.valueOf(0));
        reportQualityEvent(QUALITY_EVENT_ID_ASYNC_TASK_CHECK, params);
    }

    /**
     * Each flag is sent as "true" or "false" through String.valueOf.
     */
    public static void reportDeviceIs64Bit(boolean deviceIs64Bit, boolean processIs64Bit) {
        final Map<String, String> params = new HashMap<>();
        params.put(QUALITY_EVENT_PARAM_DEVICE_IS64BIT, String.valueOf(deviceIs64Bit));
        params.put(QUALITY_EVENT_PARAM_PROCESS_IS64BIT, String.valueOf(processIs64Bit));
        reportQualityEvent(QUALITY_EVENT_ID_IS64BIT, params);
    }

    /**
     * @param eventCode 事件Code
     * @param params    业务参数
     */
    @SuppressLint("DefaultLocale")
    public static void reportQualityEvent(@NonNull String eventCode, Map<String, String> params) {
        // Uses the default app key from QualityReportConstants; callers needing another key call
        // the three-argument overload directly.
        reportQualityEvent(QUALITY_APP_KEY, eventCode, params);
    }

    public static void setAppShownFinished(boolean isAppShownFinished) {
        appShownFinished = isAppShownFinished;
    }

    public static void reportQualityEvent(String qualityAppKey, String eventCode, Map<String, String> params) {
        // Writes into the caller's map, so params must be non-null and mutable. Any caller key
        // that matches a common parameter is overwritten by the common value.
        params.putAll(CommonParamsReport.generatePublicParams());
        // REALTIME type asks Beacon to send the event at once rather than batch it.
        final BeaconEvent event = BeaconEvent.builder().withAppKey(qualityAppKey).withCode(eventCode)
                .withType(EventType.REALTIME).withParams(params).build();

        final EventResult result = BeaconReport.getInstance().report(event);
        // A failed report is only logged, with no retry and no exception, so callers never learn
        // of it.
        if (!result.isSuccess()) {
            QQLiveLog.e(TAG, String.format("reportWithBeacon failed: eventId %d, errorCode %d, %s", result.eventID, result.errorCode, result.errMsg));
        }
    }
}
