package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.report.chaininfo.BaseChainReportInfo;

import java.util.Map;

/**
 * 选单漏斗（二刷）上报：每一步一个事件 key，参数为启动类型、是否联网与步骤结果。
 */
public abstract class ScdFunnelReport extends BaseChainReportInfo {

    /**
     * 漏斗一步的参数。
     */
    public static class ScdFunnelParams {
        public String requestId;
        public String selectId;
        public Map<String, String> adReportParams;
        public int launchType;
        public boolean isNetworkAvailable;
        public int result;
    }

    protected final ScdFunnelParams mParams;

    public ScdFunnelReport(@NonNull ScdFunnelParams params) {
        super(params.requestId, params.adReportParams, params.selectId);
        mParams = params;
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        params.put("launch_type", mParams.launchType);
        params.put("is_network_available", mParams.isNetworkAvailable ? 1 : 0);
        params.put("result", mParams.result);
        return params;
    }
}
