/*
 * Builds a standard exposure report for one order. The factory checks its inputs, and reportParams
 * adds the exposure type, encrypted data and play position to the base's adId param. sendReport
 * hands the report to the reporter's exposure path with the base's retry flag.
 */
package com.tencent.qqlive.qadreport.adexposure;

import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;

import java.util.HashMap;

/**
 * 标准曝光上报：向订单下发的上报地址发送曝光类型（1000 原始曝光，1001 有效曝光）、加密数据与播放位置。
 */
public class QAdStandardExposureReportInfo extends QAdReportBaseInfo {
    private final int mExposureType;
    private final String mEncryData;
    private final long mPlayTime;

    private QAdStandardExposureReportInfo(AdReport report, String adId, int exposureType, String encryData,
            long playTime) {
        super(report, adId, null, null, null);
        mExposureType = exposureType;
        mEncryData = encryData;
        mPlayTime = playTime;
    }

    /** Null when the report or the order is missing. */
    public static QAdStandardExposureReportInfo createExposureInfo(AdReport report, AdOrderItem orderItem,
            int exposureType, String encryData, long playTime) {
        // Only a null report or order is rejected; a null order id just drops the adId param.
        if (report == null || orderItem == null) {
            return null;
        }
        return new QAdStandardExposureReportInfo(report, orderItem.orderId, exposureType, encryData, playTime);
    }

    @Override
    public HashMap<String, String> reportParams() {
        HashMap<String, String> params = super.reportParams();
        // The type and play time go as decimal strings, and null data goes as an empty string; for
        // example type 1001 with play time 15000 sends exposureType=1001 and playTime=15000.
        params.put("exposureType", String.valueOf(mExposureType));
        params.put("data", mEncryData == null ? "" : mEncryData);
        params.put("playTime", String.valueOf(mPlayTime));
        return params;
    }

    @Override
    public void sendReport(ReportListener listener) {
        QAdReporter.reportExposureEvent(this, needRetry, listener);
    }
}
