/*
 * Launch report that lists the state of several dynamic switches in one dyn_switch parameter. Each
 * setSwichStatus call encodes a type and status pair through SplashChainReportHelper and appends
 * it, and getReportParams joins all entries with '#'.
 */
package com.tencent.qqlive.qadfeed.dynamic.report;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.dynamic.utils.StringUtils;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAdDRInitSwitchReport extends QAdDRInitBasicReport<QAdDRInitSwitchReport> {
    private static final String REPORT_KEY = "adfunnel_dyn_launch";
    public static final String DYN_TYPE = "dyn_type";
    public static final String DYN_SWITCH = "dyn_switch";
    private static final String DYN_STATUS = "dyn_status";

    /**
     * Grows with each setSwichStatus call and is never cleared, so repeated or duplicate types
     * each appear as separate entries.
     */
    List<String> swichers = new ArrayList<>();

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        params.put(DYN_SWITCH, getSwichStatus());
        return params;
    }

    public QAdDRInitSwitchReport setSwichStatus(String type, int status) {
        HashMap<String, String> swichInfo = new HashMap<>();
        swichInfo.put(DYN_TYPE, type);
        swichInfo.put(DYN_STATUS, String.valueOf(status));
        String info = SplashChainReportHelper.getAdReportParams(swichInfo);
        swichers.add(info);
        return this;
    }

    private String getSwichStatus() {
        // For example, two calls give "first#second", where each part is the helper's encoding of
        // one type and status pair.
        return StringUtils.join(swichers, "#");
    }

    @NonNull
    @Override
    public String getReportKey() {
        return REPORT_KEY;
    }
}
