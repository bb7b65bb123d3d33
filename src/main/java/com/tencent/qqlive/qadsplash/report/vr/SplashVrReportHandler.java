package com.tencent.qqlive.qadsplash.report.vr;

import com.tencent.qqlive.qadsplash.report.chaininfo.IChainReportInfo;

/**
 * Entry for the splash chain reports: hands them to {@link SplashChainVrReporter}, which holds
 * them until the report channel is ready.
 */
public class SplashVrReportHandler {

    public static void doVRChainReport(IChainReportInfo... chainReportInfo) {
        SplashChainVrReporter.INSTANCE.doVRChainReport(chainReportInfo);
    }

    /** Binds the order's click report params to the view under the element id. */
    public static void registerClickVrReport(android.view.View view,
            com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo order, String elementId) {
        com.tencent.qqlive.qadreport.advrreport.QAdVrReport.bindVrReport(0, view, elementId,
                com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils.getCommonExposureClickParams(order));
    }
}
