/*
 * Adds two things to the shared chain parameters: the time since the start time, and whatever the
 * subclass returns. The shorter constructor reads the select id from SplashChainReportHelper when
 * the report is built.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.fstinfo;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.Map;

/**
 * 首刷链路（预加载与展示）上报：公共参数加耗时（从 startTime 起，elapsedRealtime 毫秒）与子类参数。
 */
public abstract class BaseFstChainReportInfo extends BaseChainReportInfo {
    private static final String TIME_CONSUMING_KEY = "time_consuming";

    protected final long mStartTime;

    public BaseFstChainReportInfo(String requestId, Map<String, String> adReportParams, long startTime) {
        this(requestId, adReportParams, startTime, SplashChainReportHelper.getSelectId());
    }

    public BaseFstChainReportInfo(String requestId, Map<String, String> adReportParams, long startTime,
                                  String selectId) {
        super(requestId, adReportParams, selectId);
        mStartTime = startTime;
    }

    protected abstract Map<String, Object> getChildReportParams();

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        // Measured when the params are read, not when the report is built. A start time of 0 or
        // less gives 0, and a negative difference is clamped to 0. For example, start 1000 read at
        // 1350 gives 350.
        params.put(TIME_CONSUMING_KEY, mStartTime > 0 ? Math.max(SystemClock.elapsedRealtime() - mStartTime, 0) : 0);
        // Child params are put last, so they replace time_consuming or any shared key they repeat.
        Map<String, Object> child = getChildReportParams();
        if (child != null) {
            params.putAll(child);
        }
        return params;
    }
}
