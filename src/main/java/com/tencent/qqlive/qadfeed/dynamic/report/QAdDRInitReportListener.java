/*
 * Turns the SDK's initialization callbacks into chain reports passed to SplashVrReportHandler. A
 * file check sends a one-off report and records the file category, which later begin reports
 * reuse. Each begin creates a fresh timed report object, and the matching end finishes and resends
 * that same object. A begin must therefore come before its end for the timing to be right and for
 * the end report to be sent at all.
 */
package com.tencent.qqlive.qadfeed.dynamic.report;

import com.tencent.qqlive.qadfeed.dynamic.HippyWormholeSDK;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;

public class QAdDRInitReportListener implements HippyWormholeSDK.Listener {

    /**
     * Kept between the begin and end callbacks so the end report shares the start time; it is
     * replaced on each new begin.
     */
    private QAdDRInitHippyInitReport mQAdDRInitHippyInitReport;
    private QAdDRinitWormholeInitReport mQAdDRinitWormholeInitReport;

    /**
     * Category from the most recent file check; it is null until onCheckFileFinish has run.
     */
    private String mFileCategory;


    @Override
    public void onCheckFileFinish(String templateName, String fileCategory, boolean isCheckSucess) {
        doFileCheckReport(templateName, fileCategory, isCheckSucess);
    }

    @Override
    public void onHippyInitBegin(String templateName) {
        doHippyInitBegin(templateName);
    }

    @Override
    public void onHippyInitEnd(Result result) {
        doHippyInitEnd(result);
    }

    @Override
    public void onWormholeInitBegin(String templateName) {
        doWormholeInitBegin(templateName);
    }

    @Override
    public void onWormholeInitEnd(Result result) {
        doWormholeInitEnd(result);
    }

    void doFileCheckReport(String templateName, String fileCategory, boolean isCheckSucess) {
        mFileCategory = fileCategory;

        QAdDRInitBasicReport<QAdDRInitFileCheckReport> checkReport = new QAdDRInitFileCheckReport();
        // A passed check reports TEMPLATE_CHECK_EXIST (2) and a failed one
        // TEMPLATE_CHECK_NOT_EXIST (3); the template name selects the ad report keys.
        checkReport.setDownloadCategory(fileCategory)
                .setReportStatus(isCheckSucess ? QAdDRInitBasicReport.ReportStatus.TEMPLATE_CHECK_EXIST
                        : QAdDRInitBasicReport.ReportStatus.TEMPLATE_CHECK_NOT_EXIST)
                .setAdReportParams(templateName);
        SplashVrReportHandler.doVRChainReport(checkReport);
    }

    void doHippyInitBegin(String templateName) {
        mQAdDRInitHippyInitReport = new QAdDRInitHippyInitReport();
        // The status is set first so the start time is taken now; the begin report goes out with
        // time_cost 0.
        mQAdDRInitHippyInitReport.setReportStatus(QAdDRInitBasicReport.ReportStatus.HIPPY_INIT_BEGIN)
                .setAdReportParams(templateName).setDownloadCategory(mFileCategory);
        SplashVrReportHandler.doVRChainReport(mQAdDRInitHippyInitReport);
    }

    void doHippyInitEnd(Result result) {
        // An end without a preceding begin is dropped silently.
        if (mQAdDRInitHippyInitReport == null) return;
        mQAdDRInitHippyInitReport.setReportStatus(QAdDRInitBasicReport.ReportStatus.HIPPY_INIT_END)
                .setIsSuccess(result.isSucess).setErrorCode(result.errorCode);
        SplashVrReportHandler.doVRChainReport(mQAdDRInitHippyInitReport);
    }

    void doWormholeInitBegin(String templateName) {
        mQAdDRinitWormholeInitReport = new QAdDRinitWormholeInitReport();
        mQAdDRinitWormholeInitReport.setReportStatus(QAdDRInitBasicReport.ReportStatus.WORM_HOLE_INIT_BEGIN)
                .setAdReportParams(templateName).setDownloadCategory(mFileCategory);
        SplashVrReportHandler.doVRChainReport(mQAdDRinitWormholeInitReport);
    }

    void doWormholeInitEnd(Result result) {
        // As with Hippy, an end with no begin is ignored. Otherwise the stored instance computes
        // its cost and adds the success flag and error code.
        if (mQAdDRinitWormholeInitReport == null) return;
        mQAdDRinitWormholeInitReport.setReportStatus(QAdDRInitBasicReport.ReportStatus.WORM_HOLE_INIT_END)
                .setIsSuccess(result.isSucess).setErrorCode(result.errorCode);
        SplashVrReportHandler.doVRChainReport(mQAdDRinitWormholeInitReport);
    }
}
