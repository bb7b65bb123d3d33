/*
 * Sends an ad order's range exposure and range play reports as playback progress passes each
 * report's begin time. reportPlayProgress moves mLastPlayTime forward and hands the interval from
 * the previous value to the new one to a background task, which walks both report lists read from
 * the order item at construction. A static key set under its own lock marks reports already sent,
 * so each report fires once per type even across instances. Progress comes from
 * PlayerReportController or from the overridden player callbacks.
 */
package com.tencent.qqlive.qadcommon.splitpage.report;

import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdReport;
import com.tencent.qqlive.protocol.pb.AdReportType;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBConvertUtils;
import com.tencent.qqlive.qadreport.core.QAdStagePlayReportInfo;
import com.tencent.qqlive.qadreport.universal.UVPlayerEvent;
import com.tencent.qqlive.qadreport.universal.report.QAdSpaUVPlayerEventReporter;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class QAdFeedPlayerEventReport extends QAdSpaUVPlayerEventReporter {

    public final static String TAG = "QAdFeedPlayerEventReport";

    private AdOrderItem mAdOrderItem;
    private List<AdReport> mRangeAdExposureReportList;
    private List<AdReport> mRangeAdPlayReportList;
    /**
     * Starts at -1 so a report beginning at 0 passes isNeedReport's strict lower bound on the
     * first call with progress 0.
     */
    private int mLastPlayTime = -1;

    /**
     * Shared by all instances for the process lifetime; nothing here removes entries.
     */
    private static final HashSet<String> sDuplicationSetByAdReport = new HashSet<>();

    public QAdFeedPlayerEventReport(AdOrderItem adOrderItem) {
        super(adOrderItem);
        parseData(adOrderItem);
    }

    private static void addExposureByDeduplicateKey(String uniQueId, String orderId, AdReport adReport, int type) {
        synchronized (sDuplicationSetByAdReport) {
            String key = makeKey(uniQueId, orderId, adReport, type, QAdPBParseUtils.toInt(adReport.report_begin));
            sDuplicationSetByAdReport.add(key);
        }

    }

    private static boolean hasExposureByDeduplicateKey(String uniQueId, String orderId, AdReport adReport, int type) {
        synchronized (sDuplicationSetByAdReport) {
            String key = makeKey(uniQueId, orderId, adReport, type, QAdPBParseUtils.toInt(adReport.report_begin));
            return sDuplicationSetByAdReport.contains(key);
        }
    }

    /**
     * Combines order id, unique id, type (1 exposure, 2 play), the report's hashCode and begin
     * time, e.g. order "A", unique "u", type 1, begin 5 gives
     * "A&uniQueId=u&type=1&hashcode+<hash>&reportTime5".
     */
    private static String makeKey(String uniQueId, String orderId, Object adReport, int type, int reportTime) {
        return orderId + "&uniQueId=" + uniQueId + "&type=" + type + "&hashcode+" + adReport.hashCode() + "&reportTime" + reportTime;
    }

    private void parseData(AdOrderItem adOrderItem) {
        if (adOrderItem == null) {
            return;
        }
        mAdOrderItem = adOrderItem;
        // Either list may come back empty or null; the report loops check with isEmpty before use.
        mRangeAdExposureReportList = PBConvertUtils.getPBAdReportList(adOrderItem, AdReportType.AD_REPORT_TYPE_RANGE_EXPOSURE);
        mRangeAdPlayReportList = PBConvertUtils.getPBAdReportList(adOrderItem, AdReportType.AD_REPORT_TYPE_RANGE_PLAY);
    }


    private void reportPlayProgressInner(int timeOffset, int tempLastPlayTime) {
        //上报位置或者进度区间上报
        reportRangeExposureReport(timeOffset, tempLastPlayTime);
        reportRangePlayReport(timeOffset, tempLastPlayTime);
    }


    private void reportRangeExposureReport(int timeOffset, int tempLastPlayTime) {
        QAdLog.i(TAG, "reportRangeExposureReport");
        if (mAdOrderItem == null) {
            return;
        }
        if (AdCoreUtils.isEmpty(mRangeAdExposureReportList)) {
            return;
        }
        for (AdReport adReport : mRangeAdExposureReportList) {
            // A null entry ends the whole pass, so entries after it are not checked this time.
            if (adReport == null) {
                return;
            }
            if (hasExposureByDeduplicateKey(mAdOrderItem.unique_id, mAdOrderItem.order_id, adReport, 1)) {
                continue;
            }
            QAdLog.i(TAG, "reportRangeExposureReport, start Report");
            if (isNeedReport(QAdPBParseUtils.toInt(adReport.report_begin), timeOffset, tempLastPlayTime)) {
                // Type 1 here matches the de-duplication type used below.
                QAdStagePlayReportInfo reportInfo = QAdStagePlayReportInfo.createStageExposureInfo(mAdOrderItem, 1001, 1, adReport);
                if (reportInfo == null) {
                    continue;
                }
                Map<String, String> mapParam = new HashMap<>();
                // Exposure reports carry the begin time as reportTime; play reports do not add
                // this parameter.
                mapParam.put("reportTime", String.valueOf(adReport.report_begin));
                reportInfo.setOtherReportParams(mapParam);
                reportInfo.sendReport(null);

                QAdLog.i(TAG, "reportRangeExposureReport curTime = " + timeOffset + "reportTime = " + QAdPBParseUtils.toInt(adReport.report_begin));
                //添加去重标记
                addExposureByDeduplicateKey(mAdOrderItem.unique_id, mAdOrderItem.order_id, adReport, 1);
            }
        }

    }

    private void reportRangePlayReport(int timeOffset, int tempLastPlayTime) {
        QAdLog.i(TAG, "reportRangePlayReport");
        if (mAdOrderItem == null) {
            return;
        }
        if (AdCoreUtils.isEmpty(mRangeAdPlayReportList)) {
            return;
        }
        for (AdReport adReport : mRangeAdPlayReportList) {
            if (adReport == null) {
                return;
            }
            // Type 2 keeps play reports apart from exposure reports on the same AdReport.
            if (hasExposureByDeduplicateKey(mAdOrderItem.unique_id, mAdOrderItem.order_id, adReport, 2)) {
                continue;
            }
            if (isNeedReport(QAdPBParseUtils.toInt(adReport.report_begin), timeOffset, tempLastPlayTime)) {
                QAdStagePlayReportInfo reportInfo = QAdStagePlayReportInfo.createStageExposureInfo(mAdOrderItem, 1001, 2, adReport);
                if (reportInfo == null) {
                    continue;
                }
                reportInfo.sendReport(null);
                QAdLog.i(TAG, "reportRangePlayReport curTime = " + timeOffset + "reportTime = " + QAdPBParseUtils.toInt(adReport.report_begin));
                //添加去重标记
                addExposureByDeduplicateKey(mAdOrderItem.unique_id, mAdOrderItem.order_id, adReport, 2);
            }
        }

    }

    private boolean isNeedReport(int reportTime, int curTimeOffset, int tempLastPlayTime) {
        QAdLog.i(TAG, "isNeedReport, reportTime = " + reportTime + ", curPencent = " + curTimeOffset);
        // The interval is open below and closed above: with last 2000 and current 5000, begin 3000
        // fires, 2000 was already covered and 6000 waits.
        return reportTime <= curTimeOffset && reportTime > tempLastPlayTime;
    }

    @Override
    public void onUpdatePlayProgress(UVPlayerEvent playerEvent) {
        if (playerEvent == null) {
            return;
        }
        // The event's offset is narrowed to int for the progress comparison.
        reportPlayProgress((int) playerEvent.timeOffset);

    }

    @Override
    public void onUpdatePlayState(UVPlayerEvent playerEvent) {
        // The base class handles the state first; range reports follow.
        super.onUpdatePlayState(playerEvent);
        if (playerEvent == null) {
            return;
        }
        switch (playerEvent.eventId) {
            case 1:
                //开播
                if (playerEvent.timeOffset == 0) {
                    reportPlayProgress(0);
                }
                break;
            case 4:
                // Completion flushes every report beginning after the last progress.
                reportPlayProgress(Integer.MAX_VALUE);
        }

    }


    void reportPlayProgress(int timeOffset) {
        // The previous value is captured and replaced on the calling thread, so consecutive calls
        // give adjacent, non-overlapping intervals even though the reports run later on another
        // thread.
        final int tempLastPlayTime = mLastPlayTime;
        mLastPlayTime = timeOffset;
        QAdThreadManager.INSTANCE.execTask(new Runnable() {
            @Override
            public void run() {
                reportPlayProgressInner(timeOffset, tempLastPlayTime);
            }
        });
    }
}
