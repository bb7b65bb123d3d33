/*
 * Forwards custom MTA events to QAdMtaReport, catching any Throwable so a failed report is only
 * logged and never reaches the caller.
 */
package com.tencent.qqlive.qadreport.util;

import com.tencent.qqlive.qadconfig.report.QAdMtaReport;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MTA 自定义事件上报入口。
 */
public class QAdMTAReportUtils {
    private static final String TAG = "QAdMTAReportUtils";

    public static void reportUserEvent(String eventId, String... keysValues) {
        try {
            QAdMtaReport.reportUserEvent(eventId, keysValues);
        } catch (Throwable t) {
            QAdLog.e(TAG, t, "reportUserEvent " + eventId);
        }
    }

    public static void reportUserEvent(String eventId, Map<String, String> params) {
        // ConcurrentHashMap rejects null keys and values, so only entries with both set are
        // copied. A null params map sends an empty map.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        try {
            QAdMtaReport.reportUserEvent(eventId, map);
        } catch (Throwable t) {
            QAdLog.e(TAG, t, "reportUserEvent " + eventId);
        }
    }
}
