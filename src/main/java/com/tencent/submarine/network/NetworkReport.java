/*
 * Turns each pb request report into one quality event by copying the report info's fields into a
 * fresh string map.
 */
package com.tencent.submarine.network;

import com.tencent.qqlive.modules.vb.pb.export.VBPBReportInfo;
import com.tencent.qqlive.modules.vb.pb.impl.IVBPBReport;
import com.tencent.submarine.business.qualityreport.QualityReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each pb request's result and time as a quality event.
 */
public class NetworkReport implements IVBPBReport {
    private static final String EVENT_PB_REQUEST = "pb_request_report";

    @Override
    public void report(VBPBReportInfo reportInfo) {
        // Numbers pass through String.valueOf, but callee, func and the error message go in as
        // returned; a HashMap accepts null values, so an absent message still sends its key.
        Map<String, String> params = new HashMap<>();
        params.put("request_id", String.valueOf(reportInfo.getRequestId()));
        params.put("callee", reportInfo.getCallee());
        params.put("func", reportInfo.getFunc());
        params.put("error_code", String.valueOf(reportInfo.getErrorCode()));
        params.put("error_message", reportInfo.getErrorMessage());
        params.put("total_time", String.valueOf(reportInfo.getTotalTimeSpent()));
        QualityReport.reportQualityEvent(EVENT_PB_REQUEST, params);
    }
}
