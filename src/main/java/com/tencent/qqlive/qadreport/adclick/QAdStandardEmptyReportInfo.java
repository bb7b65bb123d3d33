/*
 * Builds the empty-order report: when no ad can play, it sends the encrypted data once to the
 * empty order's report address. It goes through the reporter's click path with the base's retry
 * flag. soid, cid and uoid are left null, so only adId and data reach the params.
 */
package com.tencent.qqlive.qadreport.adclick;

import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;
import com.tencent.qqlive.utils.Utils;

import java.util.HashMap;

/**
 * 空单上报：没有广告可播时，向空单订单下发的上报地址报一次，带加密数据。
 */
public class QAdStandardEmptyReportInfo extends QAdReportBaseInfo {
    private final String mEncryData;

    private QAdStandardEmptyReportInfo(AdReport report, String adId, String encryData) {
        super(report, adId, null, null, null);
        mEncryData = encryData;
    }

    /** Null when the order carries no report address. */
    public static QAdStandardEmptyReportInfo createClickReportInfo(AdOrderItem orderItem, String encryData) {
        // A missing order, a missing exposure item or an empty report list gives null, so callers
        // must check before sending.
        if (orderItem == null || orderItem.exposureItem == null
                || Utils.isEmpty(orderItem.exposureItem.exposureReportList)) {
            return null;
        }
        // Only the first address in the exposure report list is used, and the order id becomes the
        // adId param.
        return new QAdStandardEmptyReportInfo(orderItem.exposureItem.exposureReportList.get(0), orderItem.orderId,
                encryData);
    }

    @Override
    public HashMap<String, String> reportParams() {
        HashMap<String, String> params = super.reportParams();
        // Null data is sent as an empty string, so the data key is always present.
        params.put("data", mEncryData == null ? "" : mEncryData);
        return params;
    }

    @Override
    public void sendReport(ReportListener listener) {
        QAdReporter.reportClickEvent(this, needRetry, listener);
    }
}
