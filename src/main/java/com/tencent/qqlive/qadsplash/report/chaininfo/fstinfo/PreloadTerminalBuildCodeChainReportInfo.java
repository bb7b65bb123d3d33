/*
 * Reports whether the preload work succeeded. The request id and start time come from the caller,
 * and the common ad params come from SplashChainReportHelper. The child map holds only is_success,
 * as 1 or 0.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.fstinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载工作结束后进行数数上报
 */
public class PreloadTerminalBuildCodeChainReportInfo extends BaseFstChainReportInfo {

    private static final String KEY_IS_SUCCESS = "is_success";
    private boolean isSuccess;

    public PreloadTerminalBuildCodeChainReportInfo(String requestId, long startTime, boolean isSuccess) {
        super(requestId, SplashChainReportHelper.getAdReportCommonParams(), startTime);
        this.isSuccess = isSuccess;
    }

    @Override
    protected Map<String, Object> getChildReportParams() {
        Map<String, Object> data = new HashMap<>();
        // Sent as int 1 or 0, whereas PreloadOrderCacheReportInfo sends the strings "1" and "0".
        data.put(KEY_IS_SUCCESS, isSuccess ? 1 : 0);
        return data;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_preload_terminal_build_code";
    }
}
