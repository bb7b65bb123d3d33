/*
 * Holds the parameters that every chain report shares: the order's report params plus the request
 * id and the select id, with a null id sent as an empty string.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 链路上报的公共参数：请求 id、选单 id 与订单的上报参数。
 */
public abstract class BaseChainReportInfo implements IChainReportInfo {
    private static final String REQUEST_ID_KEY = "ad_request_id";
    private static final String SELECT_ID_KEY = "ad_select_id";

    protected final String mRequestId;
    protected final String mSelectId;
    protected final Map<String, String> mAdReportParams;

    public BaseChainReportInfo(@Nullable String requestId, @Nullable Map<String, String> adReportParams,
                               @Nullable String selectId) {
        mRequestId = requestId;
        mAdReportParams = adReportParams;
        mSelectId = selectId;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        // A new map on each call, so subclasses can add to it. The two id keys are put after the
        // order params, so they replace any same keys there.
        Map<String, Object> params = new HashMap<>();
        if (mAdReportParams != null) {
            params.putAll(mAdReportParams);
        }
        params.put(REQUEST_ID_KEY, mRequestId == null ? "" : mRequestId);
        params.put(SELECT_ID_KEY, mSelectId == null ? "" : mSelectId);
        return params;
    }
}
