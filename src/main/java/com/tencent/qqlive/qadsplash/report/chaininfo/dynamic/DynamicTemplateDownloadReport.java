/*
 * Reports one step of a dynamic template download. Unlike the binding and resource-check reports,
 * its constructor takes no arguments and pulls the common ad report params, request id and select
 * id from SplashChainReportHelper itself. Callers chain the setters, then read getReportParams,
 * which adds the stage and duration to the base map and, at the end stage, the outcome.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.dynamic;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class DynamicTemplateDownloadReport extends BaseChainReportInfo {

    private static final String REPORT_STATUS_KEY = "report_status";
    private static final String IS_SUCCESS_KEY = "is_success";
    private static final String TIME_CONSUMING_KEY = "time_consuming";
    private static final String ERROR_CODE_KEY = "error_code";

    /**
     * Only END_DOWNLOAD is checked in getReportParams. Any other value, BEGIN_DOWNLOAD included,
     * sends just the duration and the status.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportStatus {
        int BEGIN_DOWNLOAD = 1;
        int END_DOWNLOAD = 2;
    }

    private int reportStatus;
    private boolean isSuccess; // 结束下载时上报
    private long timeConsuming;
    /**
     * Sent only with a failed END_DOWNLOAD. If setErrorCode was never called, it is put into the
     * map as null.
     */
    private String errorCode;

    public DynamicTemplateDownloadReport() {
        super(SplashChainReportHelper.getCachedRequestId(),
                SplashChainReportHelper.getAdReportCommonParams(),
                SplashChainReportHelper.getSelectId());
    }

    public DynamicTemplateDownloadReport setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
        return this;
    }

    public DynamicTemplateDownloadReport setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public DynamicTemplateDownloadReport setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
        return this;
    }

    public DynamicTemplateDownloadReport setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> dataMap = super.getReportParams();
        if (reportStatus == ReportStatus.END_DOWNLOAD) {
            dataMap.put(IS_SUCCESS_KEY, isSuccess ? 1 : 0);
            // error_code is added only when the download ended in failure. For example, status 2
            // with success false gives is_success=0 plus error_code, while success true gives
            // is_success=1 alone.
            if (!isSuccess) {
                dataMap.put(ERROR_CODE_KEY, errorCode);
            }
        }

        dataMap.put(TIME_CONSUMING_KEY, timeConsuming);
        dataMap.put(REPORT_STATUS_KEY, reportStatus);

        return dataMap;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_terminal_dyn_model_download";
    }
}
