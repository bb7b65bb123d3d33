/*
 * Reports the local CPD selection step of the scd funnel under its own key, adding the select
 * status to the funnel params.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;

import java.util.Map;

/**
 * 本地 CPD 选单一步的上报：选单状态（0 未选出，1 选出且素材就绪，2 选出但素材未就绪，3 选出兜底单）与结果（1 选出，0 未选出）。
 */
public class LocalCpdChainReportInfo extends ScdFunnelReport {
    private final int mSelectStatus;

    public LocalCpdChainReportInfo(@NonNull ScdFunnelParams params, int selectStatus) {
        super(params);
        mSelectStatus = selectStatus;
    }

    /**
     * @param checkResource 是否区分素材未就绪
     */
    public static int getLocalCpdChainReportSelectStatus(QADOrderHolder holder, boolean checkResource) {
        if (holder == null || holder.originOrder == null) {
            return 0;
        }
        // The checks run in order, so an intra ad gives 3 even when its resource is not ready.
        // With checkResource false, any other chosen order gives 1 whether or not its resource is
        // ready.
        if (OrderUtils.isIntraAd(holder.originOrder)) {
            return 3;
        }
        return checkResource && !OrderUtils.orderResourceReady(holder.originOrder) ? 2 : 1;
    }

    public static int getSelectResult(QADOrderHolder holder) {
        // Checks only the holder, so a holder with no origin order still gives 1 here while its
        // select status is 0.
        return holder == null ? 0 : 1;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_scdfunnel_local_cpd_select";
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        params.put("select_status", mSelectStatus);
        return params;
    }
}
