/*
 * Funnel report that passes its params unchanged to ScdFunnelReport and differs from its siblings
 * only in the fixed key it returns.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

public class OrderSelectExitReport extends ScdFunnelReport {

    public OrderSelectExitReport(@NonNull ScdFunnelReport.ScdFunnelParams params) {
        super(params);
    }
    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_scdfunnel_order_select_exit";
    }
}
