/*
 * Report for the local template check, sent under its own key; it adds no parameters of its own,
 * so its map holds only the base class's fields.
 */
package com.tencent.qqlive.qadfeed.dynamic.report;

import androidx.annotation.NonNull;

import java.util.Map;

public class QAdDRInitFileCheckReport extends QAdDRInitBasicReport<QAdDRInitFileCheckReport> {

    private static final String REPORT_KEY = "adfunnel_dyn_local_module_check";

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        return super.getReportParams();
    }

    @NonNull
    @Override
    public String getReportKey() {
        return REPORT_KEY;
    }
}
