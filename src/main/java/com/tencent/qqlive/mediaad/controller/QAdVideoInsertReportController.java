/*
 * Extends the inserted-video controller with response parsing and reporting. It unpacks an
 * AdInsideVideoInsertReporterItem from the first template item of the anchor and turns that item's
 * exposure ranges into the base class's range list. It also builds a DP3 report wrapper after
 * loading. While the position is inside the anchor range, it sends wisdom reports at the first
 * frame, at the 25/50/75 percent bands and at the end, and sends the completion DP3 report at the
 * end. Exposure reports include the offset into the range and the retry flag taken from the
 * response.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.QAdAnchorAdInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoInsertReporterItem;
import com.tencent.qqlive.ona.protocol.jce.AdRangeReport;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcore.event.IEventHandler;
import com.tencent.qqlive.qadreport.adexposure.QAdStandardExposureReportInfo;
import com.tencent.qqlive.qadreport.advrreport.QAdVrExposedClickUtils;
import com.tencent.qqlive.qadreport.adwisdomreport.QAdAdxWisdomReporter;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.report.anchorad.QAdAnchorReportDataWrapper;

import java.util.ArrayList;
import java.util.Map;

public abstract class QAdVideoInsertReportController extends QAdVideoInsertController {
    protected static final String TAG = "[QAd][Anchor]QAdVideoInsertReportController";
    /**
     * One flag for each progress band; a flag is cleared whenever the position is outside its
     * band, so re-entering a band, for example after a seek back, reports it again.
     */
    private boolean isReporter0;
    private boolean isReporter25;
    private boolean isReporter50;
    private boolean isReporter75;
    private boolean isReporter100;
    /**
     * Parsed by handlerAdResponse; most getters and reports here return null or false, or do
     * nothing, while it is null.
     */
    private AdInsideVideoInsertReporterItem mAdInsideVideoInsertReporterItem;
    protected QAdAnchorReportDataWrapper mDp3ReportWrapper;

    QAdVideoInsertReportController(Context context, IEventHandler iEventHandler) {
        super(context, iEventHandler);
    }

    private void doWisdomReport(String wisdomType) {
        QAdAdxWisdomReporter.reportWisdom(wisdomType, getOrderId(), getRequestId(), getExtraMap());
    }

    private boolean needRetryReport() {
        return mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.extraReportItem != null
                && mAdInsideVideoInsertReporterItem.extraReportItem.needRetryReport;
    }

    @Override
    boolean handlerAdRangeReportInfos() {
        mAdRangeReportInfos = getRangeReportInfo(mAdInsideVideoInsertReporterItem);
        return mAdRangeReportInfos != null;
    }

    @Override
    boolean handlerAdResponse(AdAnchorItem adAnchorItem) {
        mAdInsideVideoInsertReporterItem = getAdResponse(adAnchorItem);
        if (mAdInsideVideoInsertReporterItem == null) {
            // The exposure-fail notice is sent only when parsing produced no item.
            onAdExposureFail(4, 0, null);
            return false;
        }
        return true;
    }

    @Override
    boolean shouldHideWholeSuperCorner() {
        return mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.shouldHideWholeSuperCorner;
    }

    private AdInsideVideoInsertReporterItem getAdResponse(AdAnchorItem adAnchorItem) {
        // Only the first template item is examined; a null or empty list gives null.
        if (adAnchorItem == null
                || adAnchorItem.templetItemList == null || adAnchorItem.templetItemList.size() <= 0
                || adAnchorItem.templetItemList.get(0) == null) {
            return null;
        }
        // View type 8 is parsed as the video-insert item; type 3 is handed to the empty-ad handler
        // and still returns null, as does any other type.
        switch (adAnchorItem.templetItemList.get(0).viewType) {
            case 8:
                return handleVideoInsertAdResponse(adAnchorItem.templetItemList.get(0));
            case 3:
                handleEmptyAdResponse(adAnchorItem.templetItemList.get(0));
                break;
        }
        return null;
    }

    private ArrayList<RangeReportInfo> getRangeReportInfo(AdInsideVideoInsertReporterItem adInsideVideoInsertReporterItem) {
        if (adInsideVideoInsertReporterItem == null
                || adInsideVideoInsertReporterItem.orderItem == null
                || adInsideVideoInsertReporterItem.orderItem.exposureItem == null) {
            return null;
        }
        final ArrayList<RangeReportInfo> rangeReportInfos = new ArrayList<>();
        // Entries are wrapped as they come, nulls included; doCheckExposureRange later skips
        // entries whose range report is null.
        for (AdRangeReport rangeReport : adInsideVideoInsertReporterItem.orderItem.exposureItem.rangeReportList) {
            rangeReportInfos.add(new RangeReportInfo(rangeReport));
        }
        return rangeReportInfos;
    }

    // 解析内嵌视频广告返回内容
    private AdInsideVideoInsertReporterItem handleVideoInsertAdResponse(AdTempletItem adTempletItem) {
        AdInsideVideoInsertReporterItem adInsideVideoInsertReporterItem = null;
        // A parse exception is logged and null is returned, which makes handlerAdResponse fail the
        // load.
        try {
            adInsideVideoInsertReporterItem = Utils.bytesToJce(adTempletItem.data, new AdInsideVideoInsertReporterItem());
        } catch (Exception e) {
            QAdLog.e(TAG, e);
        }
        return adInsideVideoInsertReporterItem;
    }

    @Override
    protected boolean isMutexAd(QAdAnchorAdInfo adAnchorAdInfo) {
        return mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.shouldHideWholeSuperCorner;
    }

    @Override
    String getOrderId() {
        return (mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.orderItem != null)
                ? mAdInsideVideoInsertReporterItem.orderItem.orderId : null;
    }

    @Override
    public void loadAd(ViewGroup playerView, AdAnchorItem adAnchorItem, QAdRequestInfo adRequestInfo) {
        // The base load runs first, so the parsed item is available here; the wrapper is built
        // whenever parsing succeeded, even if the base load then failed on the range list.
        super.loadAd(playerView, adAnchorItem, adRequestInfo);
        if (mAdInsideVideoInsertReporterItem == null) {
            return;
        }
        mDp3ReportWrapper = QAdAnchorReportDataWrapper.getDp3ReportWrapper(
                mAdInsideVideoInsertReporterItem.extraReportItem,
                mAdInsideVideoInsertReporterItem.orderItem,
                adAnchorItem, adRequestInfo
        );
    }

    @Override
    protected void doExposureReport(AdReport adReport) {
        if (mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.orderItem != null) {
            // The last argument is the offset into the anchor range, e.g. position 13500 with
            // begin 10000 gives 3500 ms.
            final QAdStandardExposureReportInfo qAdStandardExposureReportInfo = QAdStandardExposureReportInfo.createExposureInfo(
                    adReport, mAdInsideVideoInsertReporterItem.orderItem, 1000,
                    QADAdxEncryDataUtils.encryDataWithRequestId(getRequestId()), (int) (mCurrentPlayPosition - mAnchorRangeBeginTime));
            qAdStandardExposureReportInfo.setNeedRetry(needRetryReport());
            qAdStandardExposureReportInfo.sendReport(null);
            QAdVrExposedClickUtils.doVrOriginExposureReport(mAdInsideVideoInsertReporterItem.orderItem, mPlayerView, "whole_playbox_ad", null);
            if (getIAnchorAdListener() != null) {
                // Records the anchor time with the listener after each exposure report.
                getIAnchorAdListener().recordAnchorReported(mAnchorTime);
            }
        }
    }

    protected Map<String, String> getExtraMap() {
        if (mAdInsideVideoInsertReporterItem != null && mAdInsideVideoInsertReporterItem.extraReportItem != null) {
            return mAdInsideVideoInsertReporterItem.extraReportItem.operationReportMap;
        }
        return null;
    }

    @Override
    protected void onInAnchorRange() {
        super.onInAnchorRange();
        // Progress checks run after the base handling, so a tick in range sends the range event
        // and exposure reports before any wisdom report.
        doCheckPlayedPosition();
    }

    /**
     * Measures progress relative to the anchor range and sends at most one wisdom report per tick,
     * because each band returns right after reporting; e.g. begin 10000 and end 30000 give a total
     * of 20000, with the 25% band at 5000..<9000, the 50% band at 10000..<14000, the 75% band at
     * 15000..<19000 and the end band from 19000.
     */
    protected void doCheckPlayedPosition() {
        long playedTime = mCurrentPlayPosition - mAnchorRangeBeginTime;
        long totalTime = mAnchorRangeEndTime - mAnchorRangeBeginTime;
        // playedTime is never negative here, because onInAnchorRange is only reached once time is
        // at least the range start.
        if (playedTime < REPORT_TIME_MISS) {
            if (!isReporter0) {
                QAdLog.d(TAG, "首帧智慧点上报");
                doWisdomReport("1000003");
                isReporter0 = true;
                return;
            }
        } else {
            isReporter0 = false;
        }

        // Each band stops REPORT_TIME_MISS short of the next band's start, so a gap separates
        // neighbouring bands.
        if (playedTime >= 0.25 * totalTime && playedTime < 0.5 * totalTime - REPORT_TIME_MISS) {
            if (!isReporter25) {
                QAdLog.d(TAG, "25%-50%播放智慧点上报");
                doWisdomReport("1000004");
                isReporter25 = true;
                return;
            }
        } else {
            isReporter25 = false;
        }

        if (playedTime >= 0.5 * totalTime && playedTime < 0.75 * totalTime - REPORT_TIME_MISS) {
            if (!isReporter50) {
                QAdLog.d(TAG, "50%-75%播放智慧点上报");
                doWisdomReport("1000005");
                isReporter50 = true;
                return;
            }
        } else {
            isReporter50 = false;
        }

        if (playedTime >= 0.75 * totalTime && playedTime < totalTime - REPORT_TIME_MISS) {
            if (!isReporter75) {
                QAdLog.d(TAG, "75%-100%播放智慧点上报");
                doWisdomReport("1000006");
                isReporter75 = true;
                return;
            }
        } else {
            isReporter75 = false;
        }

        // The end band stays open past the range end, as the anchor range runs CLICK_DELAY_TIME
        // longer; the DP3 completion report is sent before the wisdom report.
        if (playedTime >= totalTime - REPORT_TIME_MISS) {
            if (!isReporter100) {
                doDp3reportCompleteAd(mDp3ReportWrapper);
                QAdLog.d(TAG, "末帧播放智慧点上报");
                doWisdomReport("1000007");
                isReporter100 = true;
            }
        } else {
            isReporter100 = false;
        }
    }
}
