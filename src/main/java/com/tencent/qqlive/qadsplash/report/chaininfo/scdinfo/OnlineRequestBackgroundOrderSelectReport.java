/*
 * Adds nothing to ScdFunnelReport except the constant report key below. The constructor hands its
 * params to the superclass as they are.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

public class OnlineRequestBackgroundOrderSelectReport extends ScdFunnelReport {
    public OnlineRequestBackgroundOrderSelectReport(@NonNull ScdFunnelReport.ScdFunnelParams params) {
        super(params);
    }
    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_scdfunnel_onlinerqst_background_orderselect";
    }
}
