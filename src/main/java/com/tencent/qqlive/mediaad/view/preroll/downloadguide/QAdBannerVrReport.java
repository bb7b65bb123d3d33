/*
 * Static helpers that build report parameters and hand them to QAdVrReport. Every entry starts
 * from adParams, which holds the order id and banner type, then adds the caller's params. The
 * exposure report picks an effect or an origin exposure by its flag. The click report adds the
 * view id. The split-follow status is sent as an origin exposure carrying banner_status.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.view.View;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The VR (page element) reports of a roll ad's banner: its exposure (the first one is the
 * effective exposure, the others origin ones), a click on one of its views and the split-follow
 * banner's status (0 shown, 1 highlighted). Each carries the order id and the banner style.
 */
final class QAdBannerVrReport {
    /**
     * The element id of both exposure reports and of the split-follow status report; the click
     * report passes none.
     */
    private static final String ELEMENT_BANNER = "ad_banner";

    private QAdBannerVrReport() {
    }

    static void doVrExposureReport(AdInsideVideoItem item, AdOrderItem orderItem, View view, boolean isEffective,
                                   Map<String, Object> params) {
        QAdVrReportParams reportParams = new QAdVrReportParams().addReportParams(adParams(item, orderItem))
                .addReportParams(params);
        if (isEffective) {
            QAdVrReport.reportEffectExposure(view, reportParams, ELEMENT_BANNER);
        } else {
            QAdVrReport.reportOriginExposure(view, reportParams, ELEMENT_BANNER);
        }
    }

    static void onViewClickVrReport(View view, AdInsideVideoItem item, AdOrderItem orderItem, int viewId,
                                    Map<String, Object> params) {
        // The caller's params are put after view_id, so a caller key named view_id replaces it;
        // null params add nothing.
        Map<String, Object> all = adParams(item, orderItem);
        all.put("view_id", viewId);
        if (params != null) {
            all.putAll(params);
        }
        QAdVrReport.reportClickWithParams(view, all);
    }

    static void doSplitFollowImageBannerStatusReport(AdInsideVideoItem item, AdOrderItem orderItem, View view,
                                                     int status, Map<String, Object> params) {
        QAdVrReportParams reportParams = new QAdVrReportParams().addReportParams(adParams(item, orderItem))
                .addParam("banner_status", status).addReportParams(params);
        QAdVrReport.reportOriginExposure(view, reportParams, ELEMENT_BANNER);
    }

    /**
     * A fresh map on each call, so callers may add to it; a null order leaves out ad_id and a null
     * item leaves out banner_type, so with both null the map is empty.
     */
    private static Map<String, Object> adParams(AdInsideVideoItem item, AdOrderItem orderItem) {
        Map<String, Object> params = new HashMap<>();
        if (orderItem != null) {
            params.put("ad_id", orderItem.orderId);
        }
        if (item != null) {
            params.put("banner_type", item.bannerType);
        }
        return params;
    }
}
