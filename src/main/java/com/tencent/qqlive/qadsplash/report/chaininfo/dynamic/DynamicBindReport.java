/*
 * Builds the parameter map for one dynamic-binding step report. Callers chain the setters on a
 * single instance, then getReportParams adds this report's keys to the map returned by the base
 * class, and getReportKey names the event. The request id and select id are read from
 * SplashChainReportHelper when the object is constructed, so they reflect the helper's state at
 * that moment. Stage and duration are always written; the outcome is written only at the end
 * stage.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.dynamic;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.Map;

public class DynamicBindReport extends BaseChainReportInfo {

    private static final String REPORT_STATUS_KEY = "report_status";
    private static final String IS_SUCCESS_KEY = "is_success";
    private static final String TIME_CONSUMING_KEY = "time_consuming";

    @IntDef({ReportStatus.BEGIN_BIND, ReportStatus.END_BIND})
    public @interface ReportStatus {
        int BEGIN_BIND = 1;
        int END_BIND = 2;
    }

    private int reportStatus;
    private boolean isSuccess; // 结束绑定时上报
    private long timeConsuming;

    public DynamicBindReport(Map<String, String> adReportParams) {
        super(SplashChainReportHelper.getCachedRequestId(), adReportParams, SplashChainReportHelper.getSelectId());
    }

    public DynamicBindReport setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public DynamicBindReport setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
        return this;
    }

    public DynamicBindReport setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
        return this;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> dataMap = super.getReportParams();
        // Any other status, including the default 0 when setReportStatus was never called, omits
        // is_success. For example, status 2 with success true adds is_success=1, while status 1
        // sends only time_consuming and report_status.
        if (reportStatus == ReportStatus.END_BIND) {
            dataMap.put(IS_SUCCESS_KEY, isSuccess ? 1 : 0);
        }
        dataMap.put(TIME_CONSUMING_KEY, timeConsuming);
        dataMap.put(REPORT_STATUS_KEY, reportStatus);

        return dataMap;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_terminal_dyn_binding";
    }
}
