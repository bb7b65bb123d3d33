package com.tencent.qqlive.qadsplash.report.chaininfo.scdinfo;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;

import java.util.Map;

/**
 * 本地 CPM 选单一步的上报：选单状态（0 未选出，1 选出可播单，2 选出空单，3 选出兜底单）与结果（1 选出，0 未选出）。
 */
public class LocalCpmChainReportInfo extends ScdFunnelReport {
    private final int mSelectStatus;

    public LocalCpmChainReportInfo(@NonNull ScdFunnelParams params, int selectStatus) {
        super(params);
        mSelectStatus = selectStatus;
    }

    public static int getLocalCpmChainReportSelectStatus(QADOrderHolder holder) {
        if (holder == null || holder.originOrder == null) {
            return 0;
        }
        if (OrderUtils.isEmptyOrder(holder.originOrder)) {
            return 2;
        }
        return OrderUtils.isIntraAd(holder.originOrder) ? 3 : 1;
    }

    public static int getSelectResult(QADOrderHolder holder) {
        return holder == null ? 0 : 1;
    }

    @NonNull
    @Override
    public String getReportKey() {
        return "adsplash_scdfunnel_local_cpm_select";
    }

    @NonNull
    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = super.getReportParams();
        params.put("select_status", mSelectStatus);
        return params;
    }
}
