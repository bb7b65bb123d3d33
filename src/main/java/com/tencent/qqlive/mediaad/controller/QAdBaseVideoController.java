/*
 * Plays a roll-ad answer's ads in order and counts each one down on the main thread.
 * handleAdTempletList decodes the templet items into ads and empty orders, exposes the empty
 * orders, and posts the first ad to the listener. informAdPlaying then sends the exposure and
 * play-start reports and starts a one-second tick. A tick that reaches the ad's length, a skip or
 * a player error goes through informAdItemFinished, which sends the play-end report and posts the
 * next ad, or calls finishAd after the last. Changes of state run as runnables posted to one
 * main-looper Handler, and each checks mDestroyed, so work queued after destroy does nothing.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.videoad.QADVideoAdListener;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.ona.protocol.jce.AdInsideEmptyItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideReplaceOutsideInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.InsideVideoSkipAdInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadreport.adclick.QAdAdxClickReportInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardEmptyReportInfo;
import com.tencent.qqlive.qadreport.adexposure.QAdStandardExposureReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.report.videofunnel.reportbean.VideoFunnelInfo;
import com.tencent.qqlive.report.videofunnel.reporter.BaseVideoFunnelReporter;
import com.tencent.qqlive.util.timer.TimeLineRequestTimeRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads of one roll-ad answer, played one after the other: the answer's templet items give the
 * ads (view type 4) and the empty orders (view type 3). Each ad starts with its origin and valid
 * exposure reports and a play report, and is counted down a second at a time over its length;
 * when it ends (or is skipped) the next one plays, and after the last the ad listener is told.
 * An answer without ads fails with code 101. The funnel hooks are filled by subclasses.
 */
public abstract class QAdBaseVideoController {
    public static final int VIEW_TYPE_EMPTY = 3;
    public static final int VIEW_TYPE_VIDEO = 4;
    public static final int ERROR_EMPTY_AD = 101;
    /**
     * One countdown step. Played time only ever grows by exactly this much, so mCurItemPlayedMs is
     * always a whole number of seconds in ms.
     */
    private static final long TICK_MS = 1000;

    protected String TAG = "QAdBaseVideoController";
    protected Context mContext;
    protected final IQAdTaskManager mQAdTaskManager;
    protected int mAdType;
    protected String mRequestId;
    protected AdInsideVideoRequest mAdInsideVideoRequest;
    protected QAdVideoInfo mQAdVideoInfo;
    protected QAdRequestInfo mRequestInfo;
    protected Map<String, Object> mAdStrategy;
    protected boolean mEnableClick = true;
    protected VideoFunnelInfo mVideoFunnelInfo = new VideoFunnelInfo();
    protected BaseVideoFunnelReporter mVideoFunnelReporter;
    protected QAdBaseReportController mQAdReportController;
    protected volatile boolean mIsAdLoadingFinished;
    protected ErrorCode mErrorCode;
    /**
     * Kept ads in answer order. It is locked on itself where it is rebuilt and in the scans of
     * updateAdVideoCacheFiles and getAdSubtype.
     */
    protected final ArrayList<AdInsideVideoItem> mInsideVideoItems = new ArrayList<>();
    protected CopyOnWriteArrayList<AdInsideEmptyItem> mEmptyAdList = new CopyOnWriteArrayList<>();
    /**
     * Index of the ad playing in mInsideVideoItems; it stays -1 until playAdItem's posted runnable
     * sets it.
     */
    protected int mCurrentAdItemIndex = -1;
    /**
     * Reports of the current ad still to send; onStartAd fills and empties each of these lists
     * under its own lock.
     */
    protected final List<AdReport> mCurLeftOriginExposureReports = new ArrayList<>();
    protected final List<AdReport> mCurLeftEffectExposureReports = new ArrayList<>();
    protected InsideVideoSkipAdInfo mSkipAdInfo;
    protected boolean mIsPortraitEpisode;
    protected int mFrom;
    private QADVideoAdListener mAdListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Played time of the current ad; onStartAd resets it to 0, and it is kept across pauses.
     */
    private long mCurItemPlayedMs;
    /** The uptime the current ad's count is measured from (moved on by pauses). */
    private long mCountBase;
    /**
     * True while a tick is meant to run, so a tick that fires after stopCountDown sees false and
     * does nothing.
     */
    private boolean mCounting;
    /**
     * Volatile so that callers of isAdPrepared see the handler's latest write.
     */
    private volatile boolean mAdPrepared;
    private boolean mDestroyed;
    /** The index of the ad whose finish has been handled; -1 before any. */
    private int mFinishedItemIndex = -1;

    /**
     * A single shared instance, so that removeCallbacks(mTick) cancels any pending tick before a
     * new one is scheduled.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onCountDownTick();
        }
    };

    public QAdBaseVideoController(Context context, IQAdTaskManager qAdTaskManager) {
        mContext = context;
        mQAdTaskManager = qAdTaskManager;
        // Called from the constructor before subclass fields are initialized, so an override sees
        // its own fields still at their defaults.
        setAdType();
    }

    protected abstract void setAdType();

    protected abstract void doload(AdInsideVideoRequest request);

    public abstract void cancelRequestAd();

    /** Keeps the request and makes the funnel info before the ad is loaded. */
    public void initBeforeLoad(AdInsideVideoRequest request) {
        mAdInsideVideoRequest = request;
        initVideoFunnelInfo();
        onCallSdkFunnel();
    }

    /**
     * initBeforeLoad runs first, so the funnel info exists before the subclass request starts.
     */
    public void loadAd(AdInsideVideoRequest request) {
        initBeforeLoad(request);
        doload(request);
    }

    public void setAdListener(QADVideoAdListener adListener) {
        mAdListener = adListener;
    }

    public QADVideoAdListener getAdListener() {
        return mAdListener;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void updateContext(Context context) {
        mContext = context;
    }

    public void setVideoFunnelInfo(VideoFunnelInfo videoFunnelInfo) {
        if (videoFunnelInfo != null) {
            mVideoFunnelInfo = videoFunnelInfo;
        }
    }

    public void setVideoFunnelReport(BaseVideoFunnelReporter reporter) {
        mVideoFunnelReporter = reporter;
    }

    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
    }

    /** The real-time strategy the player gave (e.g. how the ad UI shows at once). */
    public void triggerInstantUIStrategy(Map<String, Object> adStrategy) {
        mAdStrategy = adStrategy;
    }

    public void updateRequestInfo(QAdRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    public void setEnableClick(boolean enableClick) {
        mEnableClick = enableClick;
    }

    /** Notes the ad videos to fetch ahead; the engine here streams them, so nothing is stored. */
    public void updateAdVideoCacheFiles() {
        // Same lock as handleAdTempletList, so the list is not rebuilt in the middle of this loop.
        synchronized (mInsideVideoItems) {
            for (AdInsideVideoItem item : mInsideVideoItems) {
                if (item.videoItem != null) {
                    QAdLog.i(TAG, "ad video to cache: " + item.videoItem.vid);
                }
            }
        }
    }

    /** Where the ad was asked from (the caller's own code). */
    public void setFrom(int from) {
        mFrom = from;
    }

    /** The banner style (bannerType) of the ad playing or about to play; 0 before any. */
    public int getAdSubtype() {
        synchronized (mInsideVideoItems) {
            // Before the first ad, index -1 maps to 0, so the first ad's bannerType is returned;
            // an empty list gives 0.
            int index = Math.max(mCurrentAdItemIndex, 0);
            return index < mInsideVideoItems.size() ? mInsideVideoItems.get(index).bannerType : 0;
        }
    }

    public void setIsPortraitEpisode(boolean isPortraitEpisode) {
        mIsPortraitEpisode = isPortraitEpisode;
    }

    public void handleMultiTrueViewAdInfo(InsideVideoSkipAdInfo skipAdInfo) {
        mSkipAdInfo = skipAdInfo;
    }

    /**
     * Only view type 3 items are decoded, and items that decode to null are dropped; a null list
     * gives an empty one.
     */
    protected List<AdInsideEmptyItem> convertEmptyAdList(ArrayList<AdTempletItem> templetItems) {
        CopyOnWriteArrayList<AdInsideEmptyItem> list = new CopyOnWriteArrayList<>();
        if (templetItems == null) {
            return list;
        }
        for (AdTempletItem templetItem : templetItems) {
            if (templetItem != null && templetItem.viewType == VIEW_TYPE_EMPTY) {
                AdInsideEmptyItem emptyItem = Utils.bytesToJce(templetItem.data, new AdInsideEmptyItem());
                if (emptyItem != null) {
                    list.add(emptyItem);
                }
            }
        }
        return list;
    }

    /** Takes the ads and empty orders of the answer and plays the first ad; none: fails with 101. */
    protected void handleAdTempletList(ArrayList<AdTempletItem> templetItems) {
        // The cast requires any override of convertEmptyAdList to return a CopyOnWriteArrayList;
        // otherwise a ClassCastException is thrown here.
        mEmptyAdList = (CopyOnWriteArrayList<AdInsideEmptyItem>) convertEmptyAdList(templetItems);
        synchronized (mInsideVideoItems) {
            mInsideVideoItems.clear();
            if (templetItems != null) {
                for (AdTempletItem templetItem : templetItems) {
                    if (templetItem != null && templetItem.viewType == VIEW_TYPE_VIDEO) {
                        AdInsideVideoItem item = Utils.bytesToJce(templetItem.data, new AdInsideVideoItem());
                        // Ads without a video, or with a duration of 0 or less, are dropped, so
                        // every kept item has a videoItem that the duration sums can read.
                        if (item != null && item.videoItem != null && item.videoItem.duration > 0) {
                            if (item.linkInfo != null) {
                                // Stamps the ad's timeline banner info with the moment its answer
                                // was taken.
                                TimeLineRequestTimeRecorder.record(item.linkInfo.timeLineBannerInfo,
                                        SystemClock.elapsedRealtime());
                            }
                            mInsideVideoItems.add(item);
                        }
                    }
                }
            }
        }
        // Empty orders are exposed even when no ad is found, before the failure below.
        for (AdInsideEmptyItem emptyItem : mEmptyAdList) {
            onEmptyOrderExpose(emptyItem.orderItem);
        }
        if (mInsideVideoItems.isEmpty()) {
            notifyFailed(new ErrorCode(ERROR_EMPTY_AD, "no ad in the answer"));
            return;
        }
        // playAdItem posts, so the listener hears of the first ad on the main thread after this
        // method returns.
        playAdItem(0);
    }

    private void playAdItem(int index) {
        mHandler.post(() -> {
            // The post runs later, so the controller may have been destroyed, or the list rebuilt
            // shorter, in the meantime.
            if (mDestroyed || index >= mInsideVideoItems.size()) {
                return;
            }
            mCurrentAdItemIndex = index;
            QADVideoAdListener listener = mAdListener;
            if (listener != null) {
                // The index is set before the listener hears, so an informAdPlaying made from this
                // callback starts this ad.
                listener.onPlayAdItem(mInsideVideoItems.get(index), index);
            }
        });
    }

    /** The ad player has started the current ad: exposures, play report, countdown. */
    public void informAdPlaying() {
        // Posted, so when both are queued it runs after the playAdItem post that set the index.
        mHandler.post(() -> {
            if (mDestroyed || mCurrentAdItemIndex < 0) {
                return;
            }
            onStartAd(mCurrentAdItemIndex);
        });
    }

    public void informAdPaused() {
        // Pausing keeps mCurItemPlayedMs; only the pending tick is dropped.
        mHandler.post(this::stopCountDown);
    }

    /** The paused ad plays again: its countdown goes on. */
    public void informAdResumed() {
        mHandler.post(() -> {
            if (!mDestroyed && mCurrentAdItemIndex >= 0 && !mCounting) {
                mCounting = true;
                // Rebasing puts the next tick a full second after resume. For example, paused with
                // 4000 ms played and resumed at uptime 20000, the base becomes 16000 and the tick
                // is due at 16000+4000+1000 = 21000. Time played within the interrupted second is
                // not counted.
                mCountBase = SystemClock.uptimeMillis() - mCurItemPlayedMs;
                scheduleTick();
            }
        });
    }

    /** The current ad's video ended or failed: the next ad plays, or the ads are done. */
    public void informAdItemFinished() {
        mHandler.post(() -> {
            // Once an ad's finish is handled, later finishes for the same index, from tick end,
            // player end or skip, are ignored.
            if (mDestroyed || (mCurrentAdItemIndex >= 0 && mFinishedItemIndex == mCurrentAdItemIndex)) {
                return;
            }
            mFinishedItemIndex = mCurrentAdItemIndex;
            stopCountDown();
            mAdPrepared = false;
            if (mQAdReportController != null && mCurrentAdItemIndex >= 0) {
                // The play-end report gets the played time counted so far, in whole seconds only.
                mQAdReportController.reportPlay(QAdBaseReportController.EVENT_PLAY_END,
                        mInsideVideoItems.get(mCurrentAdItemIndex), mCurItemPlayedMs, mQAdVideoInfo);
            }
            // With three ads, finishing index 1 plays index 2, and finishing index 2 calls
            // finishAd.
            if (mCurrentAdItemIndex + 1 < mInsideVideoItems.size()) {
                playAdItem(mCurrentAdItemIndex + 1);
            } else {
                finishAd();
            }
        });
    }

    protected void onStartAd(int curAdItemIndex) {
        AdInsideVideoItem item = mInsideVideoItems.get(curAdItemIndex);
        synchronized (mCurLeftOriginExposureReports) {
            mCurLeftOriginExposureReports.clear();
            if (item.orderItem != null && item.orderItem.exposureItem != null
                    && item.orderItem.exposureItem.originExposureReportList != null) {
                mCurLeftOriginExposureReports.addAll(item.orderItem.exposureItem.originExposureReportList);
            }
            // Origin reports go out with type 1000 and the valid ones below with 1001;
            // doExposureReport empties each list after sending.
            doExposureReport(mCurLeftOriginExposureReports, item, 1000);
        }
        synchronized (mCurLeftEffectExposureReports) {
            mCurLeftEffectExposureReports.clear();
            if (item.orderItem != null && item.orderItem.exposureItem != null
                    && item.orderItem.exposureItem.exposureReportList != null) {
                mCurLeftEffectExposureReports.addAll(item.orderItem.exposureItem.exposureReportList);
            }
            doExposureReport(mCurLeftEffectExposureReports, item, 1001);
        }
        if (mQAdReportController != null) {
            mQAdReportController.reportPlay(QAdBaseReportController.EVENT_PLAY_START, item, 0, mQAdVideoInfo);
        }
        // Reset after the reports and before the countdown, so the first countdown notice shows
        // the full time left.
        mCurItemPlayedMs = 0;
        mAdPrepared = true;
        startCountDown();
    }

    private void doExposureReport(List<AdReport> reports, AdInsideVideoItem item, int exposureType) {
        for (AdReport report : reports) {
            QAdStandardExposureReportInfo info = QAdStandardExposureReportInfo.createExposureInfo(report,
                    item.orderItem, exposureType, QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId), 0);
            if (info != null) {
                info.sendReport(null);
            }
        }
        reports.clear();
    }

    private void startCountDown() {
        mCounting = true;
        // Drops any tick still queued from an earlier ad before the new base is taken.
        mHandler.removeCallbacks(mTick);
        // Sent before the first tick, so the listener gets the time left at 0 ms played.
        notifyCountDown();
        mCountBase = SystemClock.uptimeMillis();
        scheduleTick();
    }

    /** The next second of the ad, counted from its base so that late ticks do not add up. */
    private void scheduleTick() {
        // Ticks are placed at absolute times: with base 5000 they are due at 6000, 7000 and so on.
        // A tick run late at 6300 still schedules the next one at 7000.
        mHandler.postAtTime(mTick, mCountBase + mCurItemPlayedMs + TICK_MS);
    }

    private void stopCountDown() {
        mCounting = false;
        mHandler.removeCallbacks(mTick);
    }

    private void onCountDownTick() {
        // Guards against a tick that was already dequeued when stopCountDown or destroy ran.
        if (!mCounting || mDestroyed || mCurrentAdItemIndex < 0) {
            return;
        }
        mCurItemPlayedMs += TICK_MS;
        notifyCountDown();
        // Duration is in seconds, so a 15-second ad finishes on the 15th tick, when 15000 >=
        // 15000.
        if (mCurItemPlayedMs >= mInsideVideoItems.get(mCurrentAdItemIndex).videoItem.duration * 1000L) {
            // This call posts, so the finish runs on a later turn of the looper, and no further
            // tick is scheduled.
            informAdItemFinished();
            return;
        }
        scheduleTick();
    }

    /** How many ads the answer has. */
    public int getAdItemCount() {
        return mInsideVideoItems.size();
    }

    /** The current ad plays (started and not yet finished). */
    public boolean isAdPrepared() {
        return mAdPrepared && !mDestroyed;
    }

    /** The length (ms) of the ads of the answer before the current one. */
    public int getPreAdDurationMs() {
        int duration = 0;
        // Uses int arithmetic; at index 2, with ads of 15 and 10 seconds before it, the result is
        // 25000.
        for (int i = 0; i < mCurrentAdItemIndex && i < mInsideVideoItems.size(); i++) {
            duration += mInsideVideoItems.get(i).videoItem.duration * 1000;
        }
        return duration;
    }

    /** The time left (ms) of the current ad and the ones after it. */
    public long getLeftTime() {
        long left = 0;
        for (int i = Math.max(mCurrentAdItemIndex, 0); i < mInsideVideoItems.size(); i++) {
            left += mInsideVideoItems.get(i).videoItem.duration * 1000L;
        }
        // With ads of 15, 15 and 10 s, at index 1 with 4000 ms played, the result is 25000 - 4000
        // = 21000. It is clamped at 0.
        return Math.max(0, left - mCurItemPlayedMs);
    }

    private void notifyCountDown() {
        QADVideoAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdCountDown(getLeftTime());
        }
    }

    /** The user clicked the current ad (its detail button or banner area): its click report goes. */
    public void informAdClick(int clickArea) {
        mHandler.post(() -> {
            // Clicks are dropped before the first ad starts, after destroy, or after
            // setEnableClick(false).
            if (mDestroyed || mCurrentAdItemIndex < 0 || !mEnableClick) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // The area the caller passes goes out as the click_area parameter.
            params.put("click_area", String.valueOf(clickArea));
            QAdAdxClickReportInfo info = QAdAdxClickReportInfo.createClickInfo(
                    mInsideVideoItems.get(mCurrentAdItemIndex).orderItem, params);
            if (info != null) {
                info.sendReport(null);
            }
        });
    }

    /** The user skipped (the current ad), or the request ran out of time (the whole answer). */
    public void informAdSkipped(QAdBaseVideoView.SkipCause skipCause) {
        QAdLog.i(TAG, "informAdSkipped " + skipCause);
        // Only a user skip ends just the current ad; every other cause cancels the request and
        // ends the whole answer.
        if (skipCause == QAdBaseVideoView.SkipCause.USER_SKIP) {
            skipCurAd(true);
            return;
        }
        cancelRequestAd();
        // finishAd posts, and does nothing if the controller was destroyed first.
        finishAd();
    }

    public void skipCurAd(boolean isManual) {
        // isManual is not read here; a skip is handled as the end of the current ad.
        informAdItemFinished();
    }

    /** The main video went on without the ads. */
    public void informVideoPlayed() {
        // Destroying without finishAd means there is no empty-order report and no onAdCompletion.
        destroy();
    }

    private void finishAd() {
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            // Empty reports go out before destroy and the completion callback; passing true
            // removes each one, so a later call sends nothing.
            doEmptyReport(true);
            destroy();
            QADVideoAdListener listener = mAdListener;
            if (listener != null) {
                listener.onAdCompletion();
            }
        });
    }

    protected void destroy() {
        mDestroyed = true;
        stopCountDown();
    }

    /** Sends the empty-order reports of the answer (once: removed when reported). */
    protected void doEmptyReport(boolean removeReported) {
        // Removing inside this loop is allowed, because a CopyOnWriteArrayList iterator walks a
        // snapshot and does not throw.
        for (AdInsideEmptyItem emptyItem : mEmptyAdList) {
            QAdStandardEmptyReportInfo info = QAdStandardEmptyReportInfo.createClickReportInfo(emptyItem.orderItem,
                    QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId));
            if (info != null) {
                info.sendReport(null);
            }
            if (removeReported) {
                mEmptyAdList.remove(emptyItem);
            }
        }
    }

    /**
     * Not posted: the listener hears on the caller's thread, and the controller is not destroyed.
     */
    public void notifyFailed(ErrorCode errorCode) {
        mErrorCode = errorCode;
        QAdLog.i(TAG, "notifyFailed " + errorCode);
        QADVideoAdListener listener = mAdListener;
        if (listener != null) {
            listener.onFailed(errorCode);
        }
    }

    protected void onCloseAd(int reason) {
        // Destroys first, so the countdown and queued work stop before the listener is told.
        destroy();
        QADVideoAdListener listener = mAdListener;
        if (listener != null) {
            listener.onCloseAd(reason);
        }
    }

    protected Object notifyCustomCommand(String command, Object value) {
        QADVideoAdListener listener = mAdListener;
        // Returns null when no listener is set.
        return listener == null ? null : listener.onCustomCommand(command, value);
    }

    protected void onPureAdStart(AdInsideReplaceOutsideInfo replaceOutsideInfo) {
        notifyCustomCommand("PURE_AD_START", replaceOutsideInfo);
    }

    protected void onPureAdStop() {
        notifyCustomCommand("PURE_AD_STOP", null);
    }

    /** The ad player failed: the failed exposures are reported and the next ad plays. */
    public void onPlayerError(int errorCode) {
        // Reports the failed exposure and the last player status, then moves on as if the ad had
        // finished.
        onRealOrderExposeFail(1, errorCode);
        doLastFrameReport(6);
        informAdItemFinished();
    }

    protected void onPlayerStatusReport(int status, int failReason, int errorCode) {
        QAdLog.i(TAG, "player status " + status + ", failReason " + failReason + ", errorCode " + errorCode);
    }

    protected void doLastFrameReport(int lastPlayerReportStatus) {
        // The base class only logs this; the fail reason and error code go as 0.
        onPlayerStatusReport(lastPlayerReportStatus, 0, 0);
    }

    /**
     * No-op in the base class; initBeforeLoad calls it after initVideoFunnelInfo.
     */
    public void onCallSdkFunnel() {
    }

    public void onSendSSPFunnel() {
    }

    public void onFailSendSSPFunnel(int errorCode) {
    }

    public void onReceivedSSPFunnel(String vrParams) {
    }

    public void onFailReceivedSSPFunnel(int failCode, int errorCode) {
    }

    /**
     * No-op in the base class; initBeforeLoad calls it before onCallSdkFunnel.
     */
    public void initVideoFunnelInfo() {
    }

    /**
     * No-op in the base class; onPlayerError calls it with fail status 1.
     */
    public void onRealOrderExposeFail(int failStatus, int errorCode) {
    }

    /**
     * No-op in the base class; handleAdTempletList calls it once for each empty order.
     */
    public void onEmptyOrderExpose(Object orderItem) {
    }
}
