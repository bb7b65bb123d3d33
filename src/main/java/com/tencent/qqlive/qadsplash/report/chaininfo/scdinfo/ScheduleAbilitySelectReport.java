/*
 * Subclass of ScdFunnelReport that forwards its params to the superclass and overrides only
 * getReportKey with a constant string.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

public class ScheduleAbilitySelectReport extends ScdFunnelReport {

    public ScheduleAbilitySelectReport(@NonNull ScdFunnelReport.ScdFunnelParams params) {
        super(params);
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_scdfunnel_local_schedule_ability_select";
    }
}
