/*
 * Builds the report for one dynamic resource check. Setters fill in the stage, duration, model id,
 * cache state and outcome, and getReportParams adds them to the base map under fixed keys;
 * getReportKey names the event. The request id and select id come from SplashChainReportHelper at
 * construction. Which keys appear depends on both the stage and the outcome, so callers must set
 * the status before the report is read.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.dynamic;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 物料检测结果上报
 */
public class DynamicResourceCheckReport extends BaseChainReportInfo {

    private static final String REPORT_STATUS_KEY = "report_status";
    private static final String IS_SUCCESS_KEY = "is_success";
    private static final String TIME_CONSUMING_KEY = "time_consuming";
    private static final String MODEL_ID = "model_id";
    private static final String CACHE_STATUS = "cache_status";

    @IntDef({ReportStatus.BEGIN_CHECK, ReportStatus.END_CHECK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportStatus {
        int BEGIN_CHECK = 1;
        int END_CHECK = 2;   // 这里才有字段记录成功还是失败
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheStatus {
        int SOURCE_NOT_EXIST = 0;     // 表示物料不存在
        int SOURCE_EXIST = 1;         // 表示物料已存在
    }

    private int reportStatus;
    private boolean isSuccess; // 结束检测时上报
    private long timeConsuming;
    private long modelID;
    private int cacheStatus;

    public DynamicResourceCheckReport(Map<String, String> adReportParams) {
        super(SplashChainReportHelper.getCachedRequestId(), adReportParams, SplashChainReportHelper.getSelectId());
    }

    public DynamicResourceCheckReport setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
        return this;
    }

    public DynamicResourceCheckReport setTimeConsuming(long timeConsuming) {
        this.timeConsuming = timeConsuming;
        return this;
    }

    public DynamicResourceCheckReport setModelID(long modelID) {
        this.modelID = modelID;
        return this;
    }

    public DynamicResourceCheckReport setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
        return this;
    }

    public DynamicResourceCheckReport setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> dataMap = super.getReportParams();
        dataMap.put(REPORT_STATUS_KEY, reportStatus);
        // report_status and model_id are written at every stage; model_id is 0 if setModelID was
        // never called.
        dataMap.put(MODEL_ID, modelID);
        // The nesting gives three shapes. BEGIN_CHECK sends no is_success. A failed END_CHECK
        // sends is_success=0 only. A successful END_CHECK sends is_success=1 plus cache_status,
        // for example 1 when the material already exists.
        if (reportStatus == ReportStatus.END_CHECK) {
            dataMap.put(IS_SUCCESS_KEY, isSuccess ? 1 : 0);
            if (isSuccess) {
                dataMap.put(CACHE_STATUS, cacheStatus);
            }
        }
        dataMap.put(TIME_CONSUMING_KEY, timeConsuming);
        return dataMap;
    }

    @Override
    @NonNull
    public String getReportKey() {
        return "adsplash_terminal_dyn_resource_check";
    }
}
