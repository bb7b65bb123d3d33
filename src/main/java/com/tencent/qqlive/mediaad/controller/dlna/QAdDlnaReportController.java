/*
 * Drives exposure reporting for ads shown while video is cast over DLNA. A session id starts an
 * anchor request, and the response is parsed into one range per cast ad item; empty orders are
 * reported at once. Each parsed response, each progress update and each switch into cast type 1
 * then checks the ranges. Entering a range sends its origin and effective exposures once, and
 * leaving an entered range removes it and may ask the listener to seek past the ad. Shared state
 * is guarded by the instance lock, and release resets it for a new session.
 */
package com.tencent.qqlive.mediaad.controller.dlna;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.impl.QAdVideoHelper;
import com.tencent.qqlive.mediaad.model.QAdAnchorModel;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCastDLNAItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideEmptyItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadconfig.adinfo.QAdInsideVideoConfig;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.adclick.QAdStandardEmptyReportInfo;
import com.tencent.qqlive.qadreport.adexposure.QAdStandardExposureReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * 功能描述：dlna 播放广告上报控制
 */
public class QAdDlnaReportController implements IQAdDlnaReportController, QAdAnchorModel.OnModelLoadFinishCallback {

    private static final String TAG = "[QAd]DlnaController";
    private String mSessionId;
    /**
     * Base of the seek target computed in onOutAnchorRange; while it is zero or negative no seek
     * is requested.
     */
    private int mStartTime;
    private QAdAnchorModel mQAdAnchorModel;
    /**
     * Read once inside each posted task, so the task uses whichever listener is set when it runs.
     */
    private volatile IQAdDlnaReportListener mIQAdDlnaReportListener;
    /**
     * Only the value 1 lets range checks run.
     */
    private int mAdCastType;
    /**
     * Regenerated for every anchor request and passed, encrypted, with each exposure and
     * empty-order report sent afterwards.
     */
    private String mRequestId;
    protected ArrayList<DlnaRangeReportInfo> mDlnaAdRangeInfos = new ArrayList<>();
    /**
     * Keyed by reference, so each range finds the exact cast item it was built from.
     */
    private final IdentityHashMap<DlnaRangeReportInfo, AdInsideCastDLNAItem> mRangeCastItems = new IdentityHashMap<>();
    /**
     * Item whose orderItem is attached to exposures; doCheckExposureRange points it at the range
     * being reported.
     */
    private AdInsideCastDLNAItem mCastDLNAItem;
    private boolean mHasHitRange;
    /**
     * Set by any successful response, even one without anchor items; range checks stay off until
     * then.
     */
    protected boolean mIsLoadFinish;
    /**
     * -1 means no position is recorded yet, so the first progress update only primes the filter.
     */
    protected long mLastPlayPosition = -1;

    @Override
    public void onInsideAnchorLoadFinish(final int errorCode, final boolean isCache, final AdInsideAnchorResponse response, final boolean isFinal) {
        QAdLog.i(TAG, "onInsideAnchorLoadFinish, errorCode = " + errorCode);
        // A failed or null load changes nothing, so the existing ranges and the load flag stay as
        // they were.
        if (errorCode == 0 && response != null) {
            handlerAdResponse(response);
        }
    }

    @Override
    public void updateProgress(long progress) {
        // Goes through the change filter, so repeated updates at one position do nothing.
        doCheckReportInner(progress, true);
    }

    @Override
    public synchronized void switchCastType(int adCastType) {
        QAdLog.i(TAG, "switchCastType castType = " + adCastType + ", sessionId = " + mSessionId);
        mAdCastType = adCastType;
        // Entering cast mode runs a check at position 0 without the change filter, so a range
        // starting at 0 is reported right away and entered ranges that do not contain 0 are
        // dropped.
        if (mAdCastType == 1) {
            doCheckReportInner(0, false);
        }
    }

    @Override
    public synchronized void updateSessionId(String sessionId) {
        QAdLog.i(TAG, "updateSessionId = " + sessionId);
        mSessionId = sessionId;
        // The anchor model is created once and reused for each new session id.
        requestAnchorDataIfNeeded(sessionId);
    }

    /**
     * 校验 dlna 投屏广告数据上报
     *
     * @param playerPosition 播放的进度
     * @param checkChange    埋点的进度有无变化
     */
    private void doCheckReportInner(long playerPosition, boolean checkChange) {
        // The change filter runs before the lock is taken.
        if (checkChange && !checkPositionChange(playerPosition)) {
            return;
        }
        synchronized (this) {
            // Nothing is checked until a response has arrived and at least one cast item has
            // parsed.
            if (!mIsLoadFinish || mCastDLNAItem == null) {
                return;
            }
            if (mAdCastType != 1) {
                QAdLog.d(TAG, "in no dlna");
                return;
            }

            if (Utils.isEmpty(mDlnaAdRangeInfos)) {
                QAdLog.d(TAG, "updateProgress fail, mDlnaAdRangeInfos is null");
                return;
            }
            QAdLog.d(TAG, "checkReportRangeHit, progress = " + playerPosition);
            checkReportRangeHit(mDlnaAdRangeInfos, playerPosition);
        }
    }

    /**
     * 播放进度位置有无发生变化，过滤进度更新暂停状态下的重复上报
     */
    private boolean checkPositionChange(long playerPosition) {
        // Only a real move after a recorded position counts. For example, from -1, a 5000 update
        // returns false; a repeat of 5000 returns false; 6000 then returns true.
        if (mLastPlayPosition != -1 && playerPosition != mLastPlayPosition) {
            mLastPlayPosition = playerPosition;
            return true;
        }
        mLastPlayPosition = playerPosition;
        return false;
    }

    /**
     * 锚点广告数据请求
     */
    private void requestAnchorDataIfNeeded(String sessionId) {
        // A null or empty id sends no request.
        if (TextUtils.isEmpty(sessionId)) {
            QAdLog.i(TAG, "sessionId is null");
            return;
        }
        if (mQAdAnchorModel == null) {
            mQAdAnchorModel = new QAdAnchorModel(this, false);
        }
        AdInsideAnchorRequest adInsideAnchorRequest = createAnchorRequest(sessionId);
        QAdLog.i(TAG, "doRequest");
        mQAdAnchorModel.doRequest(adInsideAnchorRequest, false);
    }

    private AdInsideAnchorRequest createAnchorRequest(String sessionId) {
        mRequestId = AdCoreUtils.getUUID();
        AdInsideAnchorRequest adInsideAnchorRequest = new AdInsideAnchorRequest();
        AdVideoInfo adVideoInfo = new AdVideoInfo();
        // The request always declares cast type 1.
        adVideoInfo.castType = 1;
        adInsideAnchorRequest.adVideoInfo = adVideoInfo;
        adInsideAnchorRequest.sessionId = sessionId;
        adInsideAnchorRequest.adVideoPlatformInfo = QAdVideoHelper.setAdVideoPlatformInfoToRequest(mRequestId);
        return adInsideAnchorRequest;
    }

    /**
     * 解析广告数据
     *
     * @param adInsideAnchorResponse 锚点广告返回
     */
    private synchronized void handlerAdResponse(AdInsideAnchorResponse adInsideAnchorResponse) {
        // Marked before the empty check, so an empty response still enables checks but keeps the
        // previous ranges.
        mIsLoadFinish = true;
        ArrayList<AdAnchorItem> anchorItemList = adInsideAnchorResponse.anchorItemList;
        if (Utils.isEmpty(anchorItemList)) {
            QAdLog.i(TAG, "anchorItemList isEmpty");
            return;
        }
        // Ranges and their items are rebuilt for each non-empty response. mCastDLNAItem is not
        // reset here, so an item from an earlier response stays until a new one parses.
        mDlnaAdRangeInfos.clear();
        mRangeCastItems.clear();
        for (AdAnchorItem anchorItem : anchorItemList) {
            if (!QAdVideoHelper.isDlnaAdType(anchorItem)) {
                QAdLog.i(TAG, "is no DlnaAdType");
                continue;
            }
            // Only the first template of each anchor decides how it is handled.
            AdTempletItem adTempletItem = Utils.get(anchorItem.templetItemList, 0);
            if (adTempletItem == null) {
                QAdLog.i(TAG, "handleDLNAAdResponse viewType is no dlna");
                continue;
            }
            switch (adTempletItem.viewType) {
                // 投屏广告
                case 20:
                    // Only a parsed viewType 20 item overwrites this field. Each range keeps its
                    // own item, whose orderItem is used for that range's exposures.
                    AdInsideCastDLNAItem castDLNAItem = handleDLNAAdResponse(adTempletItem);
                    if (castDLNAItem != null) {
                        mCastDLNAItem = castDLNAItem;
                    }
                    handlerAdRangeReportInfos(anchorItem.pointItem, castDLNAItem);
                    break;
                // 空单
                case 3:
                    // Empty orders are reported as soon as they are decoded, independent of
                    // playback progress.
                    handleEmptyAdResponse(anchorItem.templetItemList.get(0));
                    break;
                default:
                    break;
            }
        }
        // Checks at position 0 right after parsing, without the change filter, so a range starting
        // at 0 is reported without waiting for progress.
        doCheckReportInner(0, false);
    }

    private void handlerAdRangeReportInfos(AdAnchorPointItem pointItem, AdInsideCastDLNAItem castDLNAItem) {
        if (castDLNAItem == null || pointItem == null) {
            return;
        }
        DlnaRangeReportInfo dlnaAdRangeInfo = new DlnaRangeReportInfo(pointItem, castDLNAItem);
        mDlnaAdRangeInfos.add(dlnaAdRangeInfo);
        mRangeCastItems.put(dlnaAdRangeInfo, castDLNAItem);
    }

    private void handleEmptyAdResponse(AdTempletItem adTempletItem) {
        try {
            // Any decode failure is logged and skips the report.
            AdInsideEmptyItem adInsideEmptyItem = com.tencent.qqlive.qadutils.Utils.bytesToJce(adTempletItem.data, new AdInsideEmptyItem());
            if (adInsideEmptyItem != null) {
                doEmptyItemReport(adInsideEmptyItem.orderItem);
            }
        } catch (Throwable e) {
            QAdLog.e(TAG, "[RESPONSE][EMPTY] adTempletItem byteToJCE error." + e);
        }
    }

    private void doEmptyItemReport(AdOrderItem orderItem) {
        QAdLog.i(TAG, "doEmptyItemReport");
        QAdStandardEmptyReportInfo reportInfo = QAdStandardEmptyReportInfo.createClickReportInfo(orderItem,
                QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId));
        if (reportInfo != null) {
            reportInfo.sendReport(null);
        }
    }

    /**
     * 校验区间踩点。
     * 区间进：处理曝光上报。
     * 区间出：若之前已命中区间，则移除该区间，播放到达区间结束时间时发送 seek 兼容处理。
     */
    private void checkReportRangeHit(@NonNull ArrayList<DlnaRangeReportInfo> dlnaReportInfos, long progress) {
        Iterator<DlnaRangeReportInfo> mIterator = dlnaReportInfos.iterator();
        while (mIterator.hasNext()) {
            DlnaRangeReportInfo dlnaRangeReportInfo = mIterator.next();
            long rangeBeginTime = dlnaRangeReportInfo.mAnchorRangeBeginTime;
            long rangeEndTime = dlnaRangeReportInfo.mAnchorRangeEndTime;
            // An out-of-range entry is treated as left only if it was itself entered before: it
            // is removed and the shared flag is cleared. For example, ranges [10000,20000) and
            // [30000,40000) at progress 25000 after a hit in the first: the first range is
            // removed, and the second is kept because it was never entered.
            if (progress < rangeBeginTime || progress >= rangeEndTime) {
                if (dlnaRangeReportInfo.mIsReported) {
                    mHasHitRange = false;
                    onOutAnchorRange(progress, rangeBeginTime, rangeEndTime);
                    mIterator.remove();
                }
            } else {
                mHasHitRange = true;
                // Position is relative to the range start; for range [10000,20000) at progress
                // 12500 it is 2500.
                long position = progress - rangeBeginTime;
                QAdLog.i(TAG, "onInAnchorRange, progress = " + progress + ",position = " + position);
                // Called on every hit, but doCheckExposureRange sends only on the first.
                onInAnchorRange(position, dlnaRangeReportInfo);
            }
        }
    }

    /**
     * 区间内上报
     * 区间内主要处理原始曝光和有效曝光
     */
    private void onInAnchorRange(long position, DlnaRangeReportInfo dlnaReportInfo) {
        QAdLog.i(TAG, "onInAnchorRange, position = " + position);
        doCheckExposureRange(position, dlnaReportInfo);
    }

    /**
     * 区间外上报
     * 区间外，主要处理播放视频进度是广告播放的相关位置
     */
    private void onOutAnchorRange(long progress, long rangeBeginTime, long rangeEndTime) {
        QAdLog.i(TAG, "onOutAnchorRange, progress = " + progress + ",rangeBegin = " + rangeBeginTime + ",rangeEnd = " + rangeEndTime + ",startTime = " + mStartTime);
        if (mStartTime <= 0) {
            return;
        }
        // The config value is multiplied by 1000 before comparison. With a value of 3, end 20000
        // and progress 21000, the difference 1000 is below 3000 and a seek is asked. Progress
        // before the range start gives a negative difference and also passes.
        if (progress - rangeEndTime < QAdInsideVideoConfig.sDLNASeekEnableTimeValue.get() * 1000) {
            QAdLog.i(TAG, "ad play complete, need seek");
            // The cast applies before the division. For [10000,40000) duration is 30, and with
            // mStartTime 60 the seek target is 90.
            int duration = (int) (rangeEndTime - rangeBeginTime) / 1000;
            int seekTime = mStartTime + duration;
            // The listener is called from a posted task, not while the lock is held.
            HandlerUtils.post(() -> {
                IQAdDlnaReportListener listener = mIQAdDlnaReportListener;
                if (listener != null) {
                    listener.onHitOutRange(seekTime);
                }
            });
        }
    }

    protected void doCheckExposureRange(long position, DlnaRangeReportInfo dlnaRangeReportInfo) {
        if (dlnaRangeReportInfo == null || mCastDLNAItem == null) {
            return;
        }
        // The flag is set before sending, so a range sends its exposures at most once even if a
        // report is not built.
        if (dlnaRangeReportInfo.mIsReported) {
            return;
        }
        dlnaRangeReportInfo.mIsReported = true;
        // Switches the shared item to this range's own item, so this range's orderItem goes with
        // its exposures.
        AdInsideCastDLNAItem castDLNAItem = mRangeCastItems.get(dlnaRangeReportInfo);
        if (castDLNAItem != null) {
            mCastDLNAItem = castDLNAItem;
        }
        // Origin exposures are sent before effective ones, both with the same relative position.
        doOriginExposureReport(dlnaRangeReportInfo, position);
        doValidExposureReport(dlnaRangeReportInfo, position);
    }

    private void doOriginExposureReport(@NonNull DlnaRangeReportInfo dlnaRangeReportInfo, long position) {
        doExposureReport(dlnaRangeReportInfo.mOriginExposureReports, position, 1000);
    }

    private void doValidExposureReport(@NonNull DlnaRangeReportInfo dlnaRangeReportInfo, long position) {
        doExposureReport(dlnaRangeReportInfo.mEffectExposureReports, position, 1001);
    }

    /**
     * Each report is removed after its turn, whether or not createExposureInfo built one, so each
     * list is empty after one pass.
     */
    private void doExposureReport(ArrayList<AdReport> mReportInfos, long position, int exposureType) {
        QAdLog.i(TAG, "do real report, exposureType = " + exposureType);
        Iterator<AdReport> mIterator = mReportInfos.iterator();
        while (mIterator.hasNext()) {
            //do real report
            AdReport reportInfo = mIterator.next();
            QAdStandardExposureReportInfo standardExposureReportInfo = QAdStandardExposureReportInfo.createExposureInfo(reportInfo,
                    mCastDLNAItem.orderItem, exposureType, QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId), position);
            if (standardExposureReportInfo != null) {
                standardExposureReportInfo.sendReport(null);
            }
            mIterator.remove();
        }
    }

    private AdInsideCastDLNAItem handleDLNAAdResponse(AdTempletItem adTempletItem) {
        QAdLog.i(TAG, "handleDLNAAdResponse");
        // Only viewType 20 is decoded; a decode exception is logged and null is returned.
        if (adTempletItem == null || adTempletItem.viewType != 20) {
            QAdLog.i(TAG, "handleDLNAAdResponse viewType is no dlna");
            return null;
        }
        AdInsideCastDLNAItem adInsideCastDLNAItem = null;
        try {
            adInsideCastDLNAItem = com.tencent.qqlive.qadutils.Utils.bytesToJce(adTempletItem.data, new AdInsideCastDLNAItem());
        } catch (Exception e) {
            QAdLog.e(TAG, e);
        }
        return adInsideCastDLNAItem;
    }

    @Override
    public synchronized void release() {
        // The listener, anchor model and request id survive release; a later updateSessionId
        // starts a new request with them.
        mCastDLNAItem = null;
        mStartTime = 0;
        mSessionId = null;
        mDlnaAdRangeInfos.clear();
        mRangeCastItems.clear();
        mHasHitRange = false;
        mIsLoadFinish = false;
        mLastPlayPosition = -1;
        mAdCastType = 0;
    }

    @Override
    public void setDlnaReportListener(IQAdDlnaReportListener listener) {
        mIQAdDlnaReportListener = listener;
    }

    @Override
    public synchronized void updateStartTime(int startTime) {
        // Used by the next out-of-range seek; it does not trigger a check.
        mStartTime = startTime;
    }
}
