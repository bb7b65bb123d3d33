/*
 * Runs a repeating timer during playback and, when it fires, asks QAdAnchorAdImpl to load a
 * dynamic ad of type 21, only while QAdInsideConfigHelper.enableDynamicRewardCorner() is on. The
 * field mQAdAnchorAdImpl is the shared state: while it is non-null no new request is made and
 * counting will not start. Closing, failing or completing the ad releases it and restarts
 * counting. Player events enter through handlePlayerEvent, are filtered by current video and the
 * pause flag, then start or stop counting in doPlayerEvent. One instance is shared through
 * getInstance.
 */
package com.tencent.qqlive.mediaad.dynamicad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaad.impl.IQAdFrameAd;
import com.tencent.qqlive.mediaad.impl.QAdAnchorAdImpl;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QAdInsideConfigHelper;
import com.tencent.qqlive.util.timer.TimingLogicHandler;

/**
 * <p>Title: QAdRewardCornerTimingManager</p>
 * <p>Description:
 * 定时请求动态广告管理器
 */
public class QAdRewardCornerTimingManager extends QAdBasePlayTimingManager {
    private static final String TAG = "QAdRewardCornerTimingManager";
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, computed in int without overflow and then widened to long.
     */
    public static final long DEDAULT_REQUEST_INTERVAL = 20 * 60 * 1000;// 20分钟

    /**
     * Set only by firstGetReqInterval and never cleared here, so the first-request call fires at
     * most once per instance.
     */
    private boolean mHasRequestTimeInterval;

    /**
     * The instance is built on the first getInstance call; the JVM's class initialization makes
     * that creation happen once across threads.
     */
    private static class Holder {
        private static final QAdRewardCornerTimingManager holder = new QAdRewardCornerTimingManager();
    }

    public static QAdRewardCornerTimingManager getInstance() {
        return Holder.holder;
    }

    public QAdRewardCornerTimingManager() {
        super(null);
        // With the switch off at construction, neither the timing handler nor the 20-minute
        // interval is set up, and since the singleton is built once this is not retried later.
        if (!QAdInsideConfigHelper.enableDynamicRewardCorner()) {
            return;
        }
        initTimingLogiHandler();
        setTimingInterval(DEDAULT_REQUEST_INTERVAL);
    }

    @Override
    protected TimingLogicHandler getTimingLogicHandler() {
        return new TimingLogicHandler();
    }

    /*
     * 播放器事件由 handlePlayerEvent 处理
     */
    @Override
    public void onEvent(int eventID, int arg1, int arg2, String videoId, Object extraObj) {

    }

    private QAdAnchorAdImpl mQAdAnchorAdImpl;

    @Override
    protected void timeUpToDo() {
        // While paused the tick is dropped: no request is made and the count is not reset.
        if (isPauseRewardCornerTiming) {
            QAdLog.d(TAG, "正在播放信息流广告");
            return;
        }
        // Counting is stopped and reset before the request. It stays off until onAdClose calls
        // handleStartCount, which also refuses while the new ad object exists.
        handleStopCount();
        resetTimingCount();
        requestDynamicAd(false);
    }

    /**
     * Synchronized check-and-set of mHasRequestTimeInterval, so concurrent callers produce only
     * one request with isFirstRequest true.
     */
    public synchronized void firstGetReqInterval() {
        if (!QAdInsideConfigHelper.enableDynamicRewardCorner()) {
            return;
        }
        if (mHasRequestTimeInterval) {
            return;
        }
        mHasRequestTimeInterval = true;
        // 拉取最新定时请求间隔
        requestDynamicAd(true);
    }

    /**
     * Refuses when an ad object already exists or no Context is available. The new object is
     * stored before loading, so any tick or start-count arriving meanwhile sees the manager as
     * busy. The listener is attached before loadWithoutAnchor so callbacks during the load reach
     * this manager.
     */
    public void requestDynamicAd(boolean isFirstRequest) {
        if (mQAdAnchorAdImpl != null) {
            QAdLog.d(TAG, "can not request dynamicAd, because reward corner is showing");
            return;
        }
        Context context = mContextReference == null ? null : mContextReference.get();
        if (context == null) {
            QAdLog.d(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            return;
        }
        QAdLog.d(TAG, "requestDynamicAd");
        mQAdAnchorAdImpl = new QAdAnchorAdImpl(context, mFrameAdViewGroup);
        mQAdAnchorAdImpl.updateVideoInfo(mQAdVideoInfo);
        mQAdAnchorAdImpl.updateUserInfo(mQAdUserInfo);
        mQAdAnchorAdImpl.updateDefinition(mDefinition);
        mQAdAnchorAdImpl.setFrameAdListener(mImplAdListener);
        // 21 is the same ad type that getAdType reports.
        mQAdAnchorAdImpl.loadWithoutAnchor(isFirstRequest, 21, 0L);
    }

    @Override
    protected int getAdType() {
        return 21;
    }

    /**
     * Most callbacks forward to mFrameAdListener, read once into a local so a concurrent null
     * assignment between check and call cannot throw. Error, close and completion are not
     * forwarded and go to onAdClose instead.
     */
    private volatile IQAdFrameAd.IFrameAdListener mImplAdListener = new IQAdFrameAd.IFrameAdListener() {
        @Override
        public void onReceivedFrameAd(int adtype, Object obj) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onReceivedFrameAd(adtype, obj);
            }
        }

        @Override
        public void onGetFrameAdError(int adtype, int errorCode, String errMsg) {
            onAdClose();
        }

        @Override
        public boolean onCloseFrameAd(int adtype) {
            onAdClose();
            // Reports the close as handled even when no ad object was present.
            return true;
        }

        @Override
        public long onGetPlayerPosition(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                return listener.onGetPlayerPosition(adtype);
            }
            // Without an outer listener, the position reads 0.
            return 0;
        }

        @Override
        public void onLandingViewWillPresent(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onLandingViewWillPresent(adtype);
            }
        }

        @Override
        public void onLandingViewClosed(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onLandingViewClosed(adtype);
            }
        }

        @Override
        public void onPauseAdApplied(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onPauseAdApplied(adtype);
            }
        }

        @Override
        public void onResumeAdApplied(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onResumeAdApplied(adtype);
            }
        }

        @Override
        public void onAdCompletion(int adtype) {
            onAdClose();
        }

        @Override
        public Object onCustomCommand(int adType, String cmd, Object params) {
            Object obj = null;
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                obj = listener.onCustomCommand(adType, cmd, params);
            }
            // Null when no outer listener is set.
            return obj;
        }

        @Override
        public void onExitFullScreenClick(int adtype) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onExitFullScreenClick(adtype);
            }
        }

        @Override
        public void onInteractAdPlaying(int adtype, boolean playing) {
            IQAdFrameAd.IFrameAdListener listener = mFrameAdListener;
            if (listener != null) {
                listener.onInteractAdPlaying(adtype, playing);
            }
        }
    };

    /**
     * Releases the current ad only when both old and new info are non-null and the vids differ.
     * For example, vid a to vid b releases, while null to b or b to null keeps the ad. The new
     * info is stored in every case.
     */
    @Override
    public void updateVideoInfo(QAdVideoInfo qAdVideoInfo) {
        /*vid发生改变*/
        if (qAdVideoInfo != null && mQAdVideoInfo != null) {
            if (!TextUtils.equals(qAdVideoInfo.getVid(), mQAdVideoInfo.getVid())) {
                handleVideoChange();
            }
        }
        mQAdVideoInfo = qAdVideoInfo;
    }

    @Override
    public boolean onTouchEvent(View anchorView, MotionEvent motionEvent) {
        // Touches go to the ad object while one exists; otherwise the event is reported as not
        // consumed.
        QAdAnchorAdImpl anchorAdImpl = mQAdAnchorAdImpl;
        if (anchorAdImpl != null) {
            return anchorAdImpl.onTouchEvent(anchorView, motionEvent);
        }
        return false;
    }

    private synchronized void releaseImpl() {
        if (mQAdAnchorAdImpl != null) {
            // Close before release, then set to null so requestDynamicAd and handleStartCount stop
            // treating the manager as busy.
            mQAdAnchorAdImpl.close();
            mQAdAnchorAdImpl.release();
            mQAdAnchorAdImpl = null;
        }
    }

    /*视频改变*/
    private void handleVideoChange() {
        releaseImpl();
    }

    public void handlePlayerEvent(QAdVideoInfo videoInfo, int playerEventId, int arg1, int arg2, String msgInfo, Object exobj) {
        /*非当前，不处理*/
        if (isIgnorePlayerEvent(videoInfo)) {
            return;
        }
        // doPlayerEvent runs before the ad object is read, so for event 10004, which releases it,
        // the ad never sees that event.
        doPlayerEvent(playerEventId);
        // 广告实现也需要处理事件
        QAdAnchorAdImpl anchorAdImpl = mQAdAnchorAdImpl;
        if (anchorAdImpl != null) {
            anchorAdImpl.onEvent(playerEventId, arg1, arg2, msgInfo, exobj);
        }
    }

    @Override
    protected void doPlayerEvent(int playerEventId) {
        super.doPlayerEvent(playerEventId);
        // 10004 releases any ad and stops counting. 10002 and 10005 set mIsVideoPlaying before
        // handleStartCount so its playing check passes. Other ids only reach the base handler.
        switch (playerEventId) {
            case 10004: {
                QAdLog.d(TAG, "ad_player_state_mid_ad_start");
                /*释放内存*/
                releaseImpl();
                handleStopCount();
                break;
            }
            case 10002:
            case 10005: {
                QAdLog.d(TAG, "ad_player_state_mid_ad_stop");
                mIsVideoPlaying = true;
                handleStartCount();
                break;
            }
        }
    }

    /**
     * 忽略播放器事件
     */
    private boolean isIgnorePlayerEvent(QAdVideoInfo videoInfo) {
        if (!QAdInsideConfigHelper.enableDynamicRewardCorner()) {
            return true;
        }
        if (!isCurrentVideo(videoInfo)) {
            return true;
        }
        // Events are dropped, not queued, while the pause flag is set, so counting changes from
        // player events are lost until setPauseRewardCornerTiming(false).
        if (isPauseRewardCornerTiming) {
            return true;
        }
        return false;
    }

    /**
     * 是否是当前视频
     */
    private boolean isCurrentVideo(QAdVideoInfo videoInfo) {
        // Requires the very same object and equal vids: a separate QAdVideoInfo carrying the same
        // vid still counts as a different video.
        if (videoInfo == null || mQAdVideoInfo == null
                || mQAdVideoInfo != videoInfo
                || !TextUtils.equals(mQAdVideoInfo.getVid(), videoInfo.getVid())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void handleStartCount() {
        // Counting starts only when there is no ad object and mIsVideoPlaying is true; either
        // guard alone blocks it.
        if (mQAdAnchorAdImpl != null) {
            QAdLog.d(TAG, "can not start counting, because reward corner is showing");
            return;
        }
        if (!mIsVideoPlaying) {
            QAdLog.d(TAG, "can not start counting, because video is not playing");
            return;
        }
        QAdLog.d(TAG, "handleStartCountEvent");
        super.handleStartCount();
    }

    private void onAdClose() {
        QAdLog.d(TAG, "onAdClose");
        // Release first so the busy check in handleStartCount passes.
        releaseImpl();
        // 广告关闭的时候才开始计时
        handleStartCount();
    }

    public void updateRequestInterval(long interval) {
        QAdLog.d(TAG, "updateRequestInterval : " + interval);
        // Passed straight through, without the config switch check used elsewhere.
        setTimingInterval(interval);
    }

    private boolean isPauseRewardCornerTiming;

    public boolean isPauseRewardCornerTiming() {
        return isPauseRewardCornerTiming;
    }

    /**
     * With the switch off, the flag is left unchanged. true stops counting; false only tries to
     * start it, still subject to the ad-object and playing guards.
     */
    public void setPauseRewardCornerTiming(boolean isPauseInflowAdTiming) {
        if (!QAdInsideConfigHelper.enableDynamicRewardCorner()) {
            QAdLog.d(TAG, "setPauseRewardCornerTiming return");
            return;
        }
        QAdLog.d(TAG, "setPauseRewardCornerTiming : " + isPauseInflowAdTiming);
        isPauseRewardCornerTiming = isPauseInflowAdTiming;
        if (isPauseInflowAdTiming) {
            handleStopCount();
        } else {
            handleStartCount();
        }
    }
}
