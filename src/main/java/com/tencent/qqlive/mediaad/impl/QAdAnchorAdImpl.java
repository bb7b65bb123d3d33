/*
 * loadWithoutAnchor records the ad type and a fresh request id, builds an anchor request carrying
 * the video id and definition when they are known, and hands it to the anchor model, which answers
 * through onInsideAnchorLoadFinish. The callback reads mAdType and mRequestId when it runs, so a
 * later load changes the type and id that a still-pending answer is filtered and reported with.
 * mClosed is set only by close and never cleared, so one close silences every later answer,
 * including those of later loads.
 */
package com.tencent.qqlive.mediaad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.dynamicad.QAdBaseFrameAd;
import com.tencent.qqlive.mediaad.model.QAdAnchorModel;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideEmptyItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.qadcache.cachemanager.MiddleVideoADMiniProgramManager;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadreport.adclick.QAdStandardEmptyReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.util.UUID;

/**
 * An anchor ad of the playing video asked for at once, not at an anchor point of the video
 * ("without anchor"): the anchor-ad answer's items of the asked type go to the frame-ad listener
 * one by one; its empty orders are reported; no item, a failed request or an error code tell the
 * listener of the error. After close nothing more is told.
 */
public class QAdAnchorAdImpl extends QAdBaseFrameAd implements QAdAnchorModel.OnModelLoadFinishCallback {
    private static final String TAG = "QAdAnchorAdImpl";
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int ERROR_NO_AD = 101;

    private final QAdAnchorModel mModel = new QAdAnchorModel(this, true);
    private volatile int mAdType;
    private volatile String mRequestId;
    private volatile boolean mClosed;

    public QAdAnchorAdImpl(Context context, ViewGroup frameAdViewGroup) {
        updateContext(context);
        updateFrameAdViewGroup(frameAdViewGroup);
    }

    /**
     * Asks for the anchor ads of the type for the video, which has played playTime (ms) so far.
     */
    public void loadWithoutAnchor(boolean isFirstRequest, int adType, long playTime) {
        mAdType = adType;
        // The same id serves as the request's session id and, through encryDataWithRequestId, in
        // the empty-order reports sent for this answer.
        mRequestId = UUID.randomUUID().toString();
        QAdLog.i(TAG, "loadWithoutAnchor adType=" + adType + ", first=" + isFirstRequest + ", playTime=" + playTime);
        AdInsideAnchorRequest request = new AdInsideAnchorRequest();
        request.sessionId = mRequestId;
        request.adVideoInfo = new AdVideoInfo();
        if (mQAdVideoInfo != null && mQAdVideoInfo.getVid() != null) {
            request.adVideoInfo.vid = mQAdVideoInfo.getVid();
        }
        if (mDefinition != null) {
            request.adVideoInfo.defn = mDefinition;
        }
        request.adVideoPlatformInfo = QAdVideoHelper.setAdVideoPlatformInfoToRequest(mRequestId);
        mModel.doRequest(request, true);
    }

    @Override
    public void onInsideAnchorLoadFinish(int errorCode, boolean isCache, AdInsideAnchorResponse response, boolean isFinal) {
        IFrameAdListener listener = mFrameAdListener;
        // A null listener or a close drops the whole answer, so errors are not told, mini-program
        // resources are not cached and empty orders are not reported.
        if (mClosed || listener == null) {
            return;
        }
        if (errorCode != 0 || response == null) {
            // A nonzero error code is passed on unchanged; a null response with code 0 is reported
            // as -1.
            listener.onGetFrameAdError(mAdType, errorCode != 0 ? errorCode : -1, "anchor ad request failed");
            return;
        }
        // 保存中插广告的小程序资源
        new MiddleVideoADMiniProgramManager().cacheMiniProgramResource(response);
        int received = 0;
        if (response.anchorItemList != null) {
            for (AdAnchorItem anchorItem : response.anchorItemList) {
                // Items of another ad type, or with no templates, are skipped without counting;
                // only the first template of each item is examined.
                if (anchorItem == null || anchorItem.adType != mAdType || anchorItem.templetItemList == null
                        || anchorItem.templetItemList.isEmpty()) {
                    continue;
                }
                AdTempletItem templetItem = anchorItem.templetItemList.get(0);
                // An empty-order template (view type 3) is reported, not shown, and does not count
                // as received. For example, items [empty, ad] give one report and one
                // onReceivedFrameAd with no error, while [empty] alone gives one report and then
                // error 101.
                if (templetItem != null && templetItem.viewType == VIEW_TYPE_EMPTY) {
                    reportEmpty(templetItem);
                    continue;
                }
                received++;
                listener.onReceivedFrameAd(mAdType, anchorItem);
            }
        }
        if (received == 0) {
            listener.onGetFrameAdError(mAdType, ERROR_NO_AD, "no anchor ad");
        }
    }

    private void reportEmpty(AdTempletItem templetItem) {
        AdInsideEmptyItem emptyItem = Utils.bytesToJce(templetItem.data, new AdInsideEmptyItem());
        // When the template bytes do not yield an empty item, nothing is reported for it.
        if (emptyItem == null) {
            return;
        }
        QAdStandardEmptyReportInfo info = QAdStandardEmptyReportInfo.createClickReportInfo(emptyItem.orderItem,
                QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId));
        if (info != null) {
            info.sendReport(null);
        }
    }

    @Override
    public void close() {
        mClosed = true;
    }

    @Override
    protected int getAdType() {
        // Zero until the first loadWithoutAnchor sets it.
        return mAdType;
    }
}
