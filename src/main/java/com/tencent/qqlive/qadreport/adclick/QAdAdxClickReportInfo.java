/*
 * Builds the click-report request for an ad order. createClickInfo pulls the click AdReport, the
 * report key and params, the order id and the ad space out of an AdOrderItem. reportParams then
 * flattens these, together with the extra key-value pairs, into one map. sendReport hands the
 * object to QAdReporter with retry turned off.
 */
package com.tencent.qqlive.qadreport.adclick;

import com.tencent.qqlive.ona.protocol.jce.AdActionReport;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadreport.core.QAdAdxReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击上报的请求类
 */
public class QAdAdxClickReportInfo extends QAdAdxReportBaseInfo {

    private QAdAdxClickReportInfo(AdReport report, String adId, String adPos, String adReportKey, String adReportParams, Map<String, String> adReportKeyAndParams) {
        super(report, adId, adPos, adReportKey, adReportParams, adReportKeyAndParams);
        // Clicks are sent once: sendReport passes this false value straight to
        // QAdReporter.reportClickEvent.
        needRetry = false;
    }

    public static QAdAdxClickReportInfo createClickInfo(final AdOrderItem item, final HashMap<String, String> adReportKeyAndParams) {
        // Both lookups guard every hop so they can run before the null check below; reportInfo
        // stays null when there is no actionReport and is passed to the constructor as is.
        final AdActionReport actionReport = (item != null && item.adAction != null) ? item.adAction.actionReport : null;
        final AdReport reportInfo = (item != null && item.adAction != null && item.adAction.actionReport != null) ? item.adAction.actionReport.clickReport : null;
        // Without an item or its adAction no report can be built, so callers must handle a null
        // result.
        if (item == null || item.adAction == null) {
            return null;
        }

        // A missing actionReport gives empty strings for the key and params rather than null.
        String adReportKey = actionReport == null ? "" : actionReport.adReportKey;
        String adReportParams = actionReport == null ? "" : actionReport.adReportParams;
        String adPos = item.positionItem == null ? "" : item.positionItem.adSpace;
        return new QAdAdxClickReportInfo(reportInfo, item.orderId, adPos, adReportKey, adReportParams, adReportKeyAndParams);
    }

    @Override
    public HashMap<String, String> reportParams() {
        HashMap<String, String> reportKeyMap = new HashMap<>();
        if (adId != null) {
            reportKeyMap.put("adId", adId);
        }
        if (adPos != null) {
            reportKeyMap.put("adPos", adPos);
        }
        reportKeyMap.put("adReportKey", adReportKey);
        reportKeyMap.put("adReportParams", adReportParams);
        // These entries are put last, so one with the same key, for example "adPos", overwrites
        // the value set above.
        HashMap<String, String> adParams = adReportKeyAndParams();
        if (adParams.size() > 0) {
            reportKeyMap.putAll(adParams);
        }
        return reportKeyMap;
    }

    @Override
    public void sendReport(ReportListener listener) {
        QAdReporter.reportClickEvent(this, needRetry, listener);
    }
}
