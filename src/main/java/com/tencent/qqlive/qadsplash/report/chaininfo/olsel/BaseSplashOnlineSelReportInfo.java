/*
 * Extends the chain report info with three public fields that callers fill in directly, then adds
 * them to the parent's parameter map when the report parameters are built.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.olsel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;
import com.tencent.qqlive.utils.StringUtils;

import java.util.Map;

public abstract class BaseSplashOnlineSelReportInfo extends BaseChainReportInfo {

    private static final String TAG = "SplashOnlineSelReport";

    /**
     * These fields are unset until a caller assigns them, and getReportParams reads them at call
     * time, so they must be set before the report is built.
     */
    public String mNetRequestID;
    public long funcTimeConsuming;
    public long preTimeConsuming;

    public BaseSplashOnlineSelReportInfo(@Nullable String traceId,
                                         @NonNull Map<String, String> baseParams,
                                         @NonNull String reportEventStr) {
        super(traceId, baseParams, reportEventStr);
    }

    @Override
    @NonNull
    public Map<String, Object> getReportParams() {
        // Starts from the parent's map so its base entries are kept, and the put calls below
        // replace any entries that have the same names.
        Map<String, Object> result = super.getReportParams();
        result.put("func_time_consuming", String.valueOf(funcTimeConsuming));
        result.put("pre_time_consuming", String.valueOf(preTimeConsuming));
        result.put("netRequestID", StringUtils.getNonNullString(mNetRequestID));
        return result;
    }
}
