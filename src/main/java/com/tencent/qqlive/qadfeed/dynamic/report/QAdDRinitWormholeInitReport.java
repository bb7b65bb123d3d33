/*
 * Times and reports wormhole module loading the same way the Hippy report does. It uses its own
 * key and statuses 6 and 7, WORM_HOLE_INIT_BEGIN and WORM_HOLE_INIT_END in the base constants.
 */
package com.tencent.qqlive.qadfeed.dynamic.report;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.dynamic.report.QAdDRVRUtil;

import java.util.Map;

public class QAdDRinitWormholeInitReport extends QAdDRInitBasicReport<QAdDRinitWormholeInitReport> {

    private static final String REPORT_KEY = "adfunnel_dyn_wormhole_module_load";
    private static final String IS_SUCCESS = "is_success";
    private static final String ERROR_CODE = "error_code";
    private String errorCode;
    private boolean isSuccess;

    private long mStartTime;
    private long mCostTime;

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        params.put("time_cost", mCostTime);
        // The success flag, as 1 or 0, and on failure the error code are added only to the end
        // report.
        if (reportStatus == 7) {
            params.put(IS_SUCCESS, isSuccess ? 1 : 0);
            if (!isSuccess) {
                params.put(ERROR_CODE, errorCode);
            }
        }
        return params;
    }

    public QAdDRinitWormholeInitReport setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public QAdDRinitWormholeInitReport setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    @Override
    public QAdDRinitWormholeInitReport setReportStatus(@QAdDRVRUtil.ReportStatus int reportStatus) {
        // Status 6 records the start and zeroes the cost, and status 7 takes the elapsed
        // milliseconds; for example, start 5000 and end 5400 give 400, so both statuses must go to
        // the same instance.
        if (reportStatus == 6) {
            mStartTime = System.currentTimeMillis();
            mCostTime = 0L;
        } else if (reportStatus == 7) {
            mCostTime = System.currentTimeMillis() - mStartTime;
        }
        return super.setReportStatus(reportStatus);
    }

    @NonNull
    @Override
    public String getReportKey() {
        return REPORT_KEY;
    }
}
