/*
 * Supplies the order ids, source, video id, report keys and parameters, effect report and download
 * item that the landing-page reports are built from.
 */
package com.tencent.qqlive.qadcore.webview;

import com.tencent.qqlive.ona.protocol.jce.AdDownloadItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;

/**
 * 广告 H5 页面上报所需的数据：来源、订单、上报 key 与参数。
 */
public interface IQAdWebReportDataHandler {
    int getFrom();

    String getSoid();

    String getOid();

    String getVid();

    /**
     * When this is null, QAdWebLoadManager sends no arrival report.
     */
    AdReport getEffectReport();

    String getPrClickId();

    String getPrIdentityKey();

    String getReportParams();

    String getReportKey();

    String getPrReportParams();

    String getPrContextInfo();

    String getPrReportKey();

    AdDownloadItem getAdDownloadItem();

    boolean isHalfPage();

    String getVrReportInfo();
}
