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
}
