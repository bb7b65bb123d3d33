package com.tencent.qqlive.qadutils.devreport.dev;

import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer reports of the ad SDK: the parameters with the event ("ad_event", a QAdDevEvent) go out as a user
 * event named after the event id.
 */
public class QAdDevReport {
    public static final String KEY_AD_EVENT = "ad_event";
    private static final String TAG = "QAdDevReport";

    public static void report(Map<String, Object> params) {
        if (params == null || !(params.get(KEY_AD_EVENT) instanceof QAdDevEvent)) {
            QAdLog.w(TAG, "report: no ad_event");
            return;
        }
        QAdDevEvent event = (QAdDevEvent) params.get(KEY_AD_EVENT);
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null && !KEY_AD_EVENT.equals(entry.getKey())) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        values.put("report_host", event.getReportHost());
        values.put("report_sample", event.isReportSample() ? "1" : "0");
        QAdMTAReportUtils.reportUserEvent(event.getAdEvent(), values);
    }
}
