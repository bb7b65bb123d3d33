package com.tencent.qqlive.mediaad.dynamicad;

import android.content.Context;

import com.tencent.qqlive.mediaad.impl.QAdVideoHelper;
import com.tencent.qqlive.mediaad.model.QAdPrerollModel;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.timer.MidAdTimingLogicHandler;
import com.tencent.qqlive.util.timer.TimingLogicHandler;

import java.util.Map;

/**
 * Dynamic mid-roll ads: while the main video plays, every timing interval (the first one as the
 * roll-ad answer set it) it asks for a mid-roll ad (play mode 4) with the data the last answer
 * passed on, and hands an answer with ads to its frame-ad listener; an answer sets the next
 * interval and data. Without a first interval nothing is counted.
 */
public class QAdDynamicMidAdManager extends QAdBasePlayTimingManager implements QAdPrerollModel.OnModelLoadFinishCallback {
    private static final String TAG = "QAdDynamicMidAdManager";
    private static final int AD_TYPE_MID = 3;
    private static final int PLAY_MODE_MID = 4;

    private volatile String mAnchorRequestId;
    private volatile long mFirstRequestInterval;
    private volatile Map<String, String> mTransparentData;
    private volatile boolean mUseNewRealTimeUpdateAd;
    private QAdPrerollModel mModel;

    public QAdDynamicMidAdManager(IDynamicAdListener dynamicAdListener) {
        super(dynamicAdListener);
    }

    @Override
    protected TimingLogicHandler getTimingLogicHandler() {
        return new MidAdTimingLogicHandler();
    }

    @Override
    public int getAdType() {
        return AD_TYPE_MID;
    }

    public void setAnchorRequestId(String requestId) {
        mAnchorRequestId = requestId;
    }

    public void setFirstRequestInterval(long firstRequestInterval) {
        mFirstRequestInterval = firstRequestInterval;
    }

    public void setTransparentData(Map<String, String> transparentData) {
        mTransparentData = transparentData;
    }

    public void setUseNewRealTimeUpdateAd(boolean useNewRealTimeUpdateAd) {
        mUseNewRealTimeUpdateAd = useNewRealTimeUpdateAd;
    }

    /**
     * Starts counting toward the first request if an interval was set; with doImmediateRequest the
     * first request goes out at once. countDownTimeOut is the countdown (ms) shown before a mid ad.
     */
    public void startDynamicAdCountIfNeed(boolean doImmediateRequest, long countDownTimeOut) {
        QAdLog.i(TAG, "start: interval=" + mFirstRequestInterval + ", immediate=" + doImmediateRequest
                + ", countDown=" + countDownTimeOut + ", newRealTime=" + mUseNewRealTimeUpdateAd);
        if (mFirstRequestInterval <= 0) {
            return;
        }
        initTimingLogiHandler();
        setTimingInterval(mFirstRequestInterval);
        mIsVideoPlaying = true;
        handleStartCount();
        if (doImmediateRequest) {
            requestDynamicAd();
        }
    }

    @Override
    protected void timeUpToDo() {
        resetTimingCount();
        requestDynamicAd();
    }

    private synchronized void requestDynamicAd() {
        Context context = mContextReference == null ? null : mContextReference.get();
        AdInsideVideoRequest request = QAdVideoHelper.makeAdInsideVideoRequest(context, mQAdVideoInfo, mDefinition,
                mQAdUserInfo, mAnchorRequestId, PLAY_MODE_MID, mTransparentData);
        if (mModel == null) {
            mModel = new QAdPrerollModel(this, true);
        }
        mModel.doRequest(request);
    }

    @Override
    public void onLoadFinish(int result, boolean fromCache, AdInsideVideoResponse response) {
        IFrameAdListener listener = mFrameAdListener;
        if (result != 0 || response == null || response.errCode != 0) {
            if (listener != null) {
                listener.onGetFrameAdError(AD_TYPE_MID, result != 0 ? result : -1, "dynamic mid ad request failed");
            }
            return;
        }
        if (response.nextRequestInterval > 0) {
            setTimingInterval(response.nextRequestInterval);
        }
        mTransparentData = response.transparentData;
        if (listener != null && response.videoAdItemList != null && !response.videoAdItemList.isEmpty()) {
            listener.onReceivedFrameAd(AD_TYPE_MID, response);
        }
    }

    @Override
    public void release() {
        super.release();
        synchronized (this) {
            if (mModel != null) {
                mModel.cancel();
            }
        }
        if (mDynamicAdListener != null) {
            mDynamicAdListener.onRemoveDynamicAdManager(AD_TYPE_MID);
        }
    }
}
