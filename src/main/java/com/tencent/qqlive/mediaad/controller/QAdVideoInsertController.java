/*
 * Drives an inserted in-video ad from playback-position ticks: loadAd parses the ad through
 * subclass hooks, reads the anchor time range, then reports success or failure to the anchor
 * listener. doRepeatedWork acts only once loading finished, the player is visible and the position
 * has changed since the last tick. It then decides whether the position is inside the anchor range
 * or the click range, and runs the matching callbacks. While inside the anchor range, it fires the
 * start report once and sends exposure reports for each configured sub-range. Subclasses supply
 * parsing, ids, visibility and the actual reporting through the abstract hooks.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.QAdAnchorAdInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdRangeReport;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadcore.event.IEventHandler;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.QQLiveDebug;

import java.util.ArrayList;

public abstract class QAdVideoInsertController extends QAdAnchorBaseController {
    private static final String TAG = "[QAd][Anchor]QAdVideoInsertController";
    protected static final int CLICK_DELAY_TIME = 1000;
    protected static final int REPORT_TIME_MISS = 1000;
    /**
     * Anchor range bounds in player time, copied from the point item in loadAd; they stay 0 when
     * no point item was given.
     */
    protected long mAnchorRangeBeginTime;
    protected long mAnchorRangeEndTime;
    /**
     * Set only by onLoadAdSucceed, and only when a listener exists, so without a listener
     * doRepeatedWork never enters the range logic.
     */
    protected boolean mIsLoadFinish;
    /**
     * Starts at -1, is seeded from the listener in loadAd, and is then updated on each changed
     * tick while loaded and visible.
     */
    protected long mCurrentPlayPosition;
    protected long mLastPlayPosition;
    protected ViewGroup mPlayerView;
    /**
     * Filled by handlerAdRangeReportInfos; doCheckExposureRange iterates it without a null check,
     * so it must be non-null once loading has succeeded.
     */
    protected ArrayList<RangeReportInfo> mAdRangeReportInfos;
    /**
     * Set the first time the anchor range is entered and not cleared in this class, so
     * doReportStartAd runs at most once per controller.
     */
    protected boolean mIsFirstInAnchorRange;

    public QAdVideoInsertController(Context context, IEventHandler iEventHandler) {
        super(context, iEventHandler);
        mLastPlayPosition = -1;
        mCurrentPlayPosition = -1;
    }

    /**
     * Records time as the last position and returns true only when a previous position exists and
     * differs; e.g. last -1, time 500 returns false; a second 500 returns false; then 700 returns
     * true.
     */
    private boolean checkPositionChange(long time) {
        if (mLastPlayPosition != -1 && time != mLastPlayPosition) {
            mLastPlayPosition = time;
            return true;
        }
        mLastPlayPosition = time;
        return false;
    }

    private void onLoadAdFailed() {
        notifyCloseAd();
    }

    private void notifyCloseAd() {
        IAnchorAdListener iAnchorAdListener = getIAnchorAdListener();
        if (iAnchorAdListener == null) {
            return;
        }
        // Passing false signals that the ad ends without completing; this path serves both load
        // failure and leaving the anchor range.
        iAnchorAdListener.onAdCompleted(mAnchorId, false);
    }

    private void onLoadAdSucceed() {
        IAnchorAdListener iAnchorAdListener = getIAnchorAdListener();
        if (iAnchorAdListener == null) {
            return;
        }
        iAnchorAdListener.onReceiveAd(mAnchorId);
        // The flag is set after the listener call, so the ticks that follow can start evaluating
        // ranges.
        mIsLoadFinish = true;
        QAdLog.d(TAG, "成功收到加载");
    }

    protected void onInAnchorRange() {
        if (!mIsFirstInAnchorRange) {
            doReportStartAd();
            QAdLog.d(TAG, "第一次进入内嵌视频打点区间,当前播放器时刻：" + mCurrentPlayPosition);
            mIsFirstInAnchorRange = true;
        }
        QAdLog.d(TAG, "处于内嵌视频打点区间");
        // Sent on every changed tick inside the range, not only on entry.
        sendEvent(10001,
                new QAdAnchorAdInfo(getAdType(), getOrderId(), mAnchorId, shouldHideWholeSuperCorner()));
        // 若播放时间处于曝光时间范围内，进行曝光上报
        doCheckExposureRange();
    }

    protected void onInClickRange() {
        // 可以响应点击的时间区间
    }

    protected void onOutClickRange() {
        // 不能响应被点击的时间区间
    }

    protected void onOutAnchorRange() {
        QAdLog.d(TAG, "离开内嵌视频打点区间");
        sendEvent(10002,
                new QAdAnchorAdInfo(getAdType(), getOrderId(), mAnchorId, shouldHideWholeSuperCorner()));
        // Runs on every changed tick outside the range, including ticks before the range begins.
        notifyCloseAd();
    }

    @Override
    public void doRepeatedWork(long time) {
        super.doRepeatedWork(time);
        // The base work always runs; ticks with an unchanged or first-seen position stop here.
        if (!checkPositionChange(time)) {
            return;
        }
        if (mIsLoadFinish && checkPlayerVisible()) {
            mCurrentPlayPosition = time;
            // 进入或离开内嵌视频打点的时间区间
            if (time >= mAnchorRangeBeginTime && time <= mAnchorRangeEndTime + CLICK_DELAY_TIME) {
                onInAnchorRange();
            } else {
                onOutAnchorRange();
            }
            // 执行可以被点击，和不能被点击的行为
            if (mCurrentPlayPosition >= mAnchorRangeBeginTime + CLICK_DELAY_TIME && mCurrentPlayPosition <= mAnchorRangeEndTime - CLICK_DELAY_TIME) {
                onInClickRange();
            } else {
                onOutClickRange();
            }
        }
    }

    protected void doCheckExposureRange() {
        // Each entry is reported at most once, because isReported is set before the report is
        // sent; null entries and entries without a range report are skipped.
        for (RangeReportInfo rangeReportInfo : mAdRangeReportInfos) {
            if (rangeReportInfo == null || rangeReportInfo.isReported || rangeReportInfo.adRangeReport == null) {
                continue;
            }
            if (mCurrentPlayPosition >= rangeReportInfo.adRangeReport.reportBegin
                    && mCurrentPlayPosition <= rangeReportInfo.adRangeReport.reportEnd) {
                QAdLog.d(TAG, "内嵌视频广告曝光上报");
                rangeReportInfo.isReported = true;
                printExposureLog(rangeReportInfo);
                doExposureReport(rangeReportInfo.adRangeReport.adReport);
            }
        }
    }

    /**
     * Debug-only logging of the range and its URLs; any exception from missing fields is caught
     * and logged, so it cannot break the exposure report.
     */
    private void printExposureLog(RangeReportInfo rangeReportInfo) {
        if (!QQLiveDebug.isDebug()) {
            return;
        }
        try {
            int reportBegin = rangeReportInfo.adRangeReport.reportBegin;
            int reportEnd = rangeReportInfo.adRangeReport.reportEnd;
            String url = String.valueOf(rangeReportInfo.adRangeReport.adReport.url);
            QAdLog.d(TAG, "曝光区间Begin：" + reportBegin + " 曝光区间End：" + reportEnd);
            if (!TextUtils.isEmpty(url)) {
                QAdLog.d(TAG, "订单曝光URL：" + url);
            }
            for (String reportUrl : rangeReportInfo.adRangeReport.adReport.apiReportUrl) {
                if (!TextUtils.isEmpty(reportUrl)) {
                    QAdLog.d(TAG, "API曝光URL：" + reportUrl);
                }
            }
            for (String reportUrl : rangeReportInfo.adRangeReport.adReport.sdkReportUrl) {
                if (!TextUtils.isEmpty(reportUrl)) {
                    QAdLog.d(TAG, "SDK曝光URL：" + reportUrl);
                }
            }
        } catch (Exception e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public QAdAnchorAdInfo getAnchorAdInfo() {
        return new QAdAnchorAdInfo(getAdType(), getOrderId(), mAnchorId, shouldHideWholeSuperCorner());
    }

    @Override
    protected void loadAd(ViewGroup playerView, final AdAnchorItem adAnchorItem, QAdRequestInfo adRequestInfo) {
        // mPlayerView is stored before the hooks run, so checkPlayerVisible can use it afterwards.
        super.loadAd(playerView, adAnchorItem, adRequestInfo);
        mPlayerView = playerView;
        // The two hooks run in this order; a subclass may build its range list from the response
        // parsed by the first hook, and a failure in either one closes the ad.
        if (!handlerAdResponse(adAnchorItem)) {
            onLoadAdFailed();
            return;
        }
        if (!handlerAdRangeReportInfos()) {
            onLoadAdFailed();
            return;
        }
        // 获取当前播放位置
        IAnchorAdListener iAnchorAdListener = getIAnchorAdListener();
        if (iAnchorAdListener != null) {
            mCurrentPlayPosition = iAnchorAdListener.getPlayedPosition(mAnchorId);
        }
        // 集中处理打点item
        AdAnchorPointItem adAnchorPointItem = adAnchorItem.pointItem;
        // Without a point item the range bounds keep their previous values.
        if (adAnchorPointItem != null) {
            mAnchorRangeBeginTime = adAnchorPointItem.rangeBegin;
            mAnchorRangeEndTime = adAnchorPointItem.rangeEnd;
        }
        onLoadAdSucceed();
    }

    abstract String getOrderId();

    abstract int getAdType();

    abstract boolean checkPlayerVisible();

    abstract boolean handlerAdResponse(AdAnchorItem adAnchorItem);

    abstract boolean handlerAdRangeReportInfos();

    abstract void doExposureReport(AdReport adReport);

    abstract void doReportStartAd();

    abstract boolean shouldHideWholeSuperCorner();

    /**
     * Pairs one range report with a flag recording whether its exposure has already been sent.
     */
    public static class RangeReportInfo {
        public AdRangeReport adRangeReport;
        public boolean isReported;

        public RangeReportInfo(AdRangeReport adRangeReport) {
            this.adRangeReport = adRangeReport;
            isReported = false;
        }
    }
}
