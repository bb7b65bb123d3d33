/*
 * Singleton that, when the inside-video config enables it, runs a countdown through a
 * MidAdTimingLogicHandler registered with LongTimingManager and requests a mid ad through a fresh
 * QAdAnchorAdImpl each time the countdown ends. The request uses the latest context, view group,
 * video info, user info and definition, which callers must supply beforehand; if any is missing,
 * the request is retried about a minute later. Player events passed to onEvent start, pause or
 * restart the countdown, and they mark an ad as playing or finished. A video switch shortens or
 * stretches the remaining time. Ad callbacks go through an inner listener to the business
 * listener, except type-0 load errors, which trigger a retry.
 */
package com.tencent.qqlive.mediaad.impl;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.bridge.adapter.QADActivityServiceAdapter;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.ona.protocol.jce.EAdType;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadconfig.adinfo.QAdInsideVideoConfig;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.timer.LongTimingManager;
import com.tencent.qqlive.util.timer.MidAdTimingLogicHandler;
import com.tencent.qqlive.util.timer.TimingLogicHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 倒计时模式下的中插广告管理
 **/
public class QAdCountDownMidAdManager implements IQAdFrameAd, TimingLogicHandler.ITimingListener {
    private static final String TAG = "QAdCountDownMidAdManager";
    /**
     * 倒计时的时间
     */
    private static final int TIME_ONE_SECOND = 1000;
    /**
     * Default countdowns in milliseconds: 60,000 is one minute, 1,200,000 is twenty minutes, and
     * 600,000 is ten minutes. The constructor overwrites the two threshold fields whenever config
     * exists.
     */
    private static final int TIME_ONE_MINUTE = 60 * 1000;
    private static final int TIME_THRESHOLD = 20 * 60 * 1000;
    private static final int TIME_THRESHOLD_SHORT = 10 * 60 * 1000;
    /**
     * Set by handleReceiveMidAd and cleared when the ad finishes or the video switches. A switch
     * while it is true restarts the countdown with the short threshold.
     */
    private boolean isMidAdPlaying = false;

    /**
     * 广告消息流下的中插广告
     */
    private QAdAnchorAdImpl mQAdAnchorAdImpl;
    /**
     * 保存所有的广告form Map
     */
    private ConcurrentHashMap<Integer, IQAdFrameAd> mQAdFrameAdMap;
    /**
     * 保存中插视频广告的实现，中插广告结束时统一跳过
     */
    private List<WeakReference<QAdBaseVideoImpl>> implList;
    /**
     * 上下文
     */
    private volatile WeakReference<Context> mContextReference;
    /**
     * View group and context are required by requestMidAd; their setters only store values while
     * countdown mode is enabled.
     */
    private volatile ViewGroup mFrameAdViewGroup;
    private volatile QAdUserInfo mQAdUserInfo;
    private volatile QAdVideoInfo mQAdVideoInfo;
    private volatile String mDefinition;
    /**
     * Listener
     */
    private volatile IQAdFrameAd.IFrameAdListener mFrameAdListener;
    /**
     * 计时器
     */
    private MidAdTimingLogicHandler mMidAdTimingLogicHandler;
    /**
     * Full interval used after an ad finishes. Config seconds are converted to milliseconds here,
     * and updateRequestInterval may later replace it with a millisecond value.
     */
    private long countDownTimeThreshold = TIME_THRESHOLD;
    private long countDownTimeThresholdShort = TIME_THRESHOLD_SHORT;
    /**
     * 业务层是否支持该功能的标志
     */
    private boolean enableCountDownAdMode = false;
    /**
     * 是否暂停消息流的计时
     */
    private boolean isPauseMidAdTiming;

    // 倒计时结束，请求中插广告
    @Override
    public void timeUpDoWork() {
        // The counter is paused and reset before requesting so it does not keep running meanwhile.
        // requestMidAd then either loads an ad or restarts counting through its retry or focus
        // branches.
        mMidAdTimingLogicHandler.pauseCount();
        mMidAdTimingLogicHandler.resetTimingCount();
        requestMidAd();
    }

    /**
     * Vids for which an ad was requested since the last finished ad; cleared in handleMidAdFinish.
     * Switching to one of them shortens the countdown to five seconds.
     */
    private HashSet<String> mAnchorAdDict;

    /**
     * Reads the config once. For example, requestAdCountDownDuration 900 gives a threshold of
     * 900,000 ms. With no config, the mode stays off and no handler exists, so most entry points
     * return early.
     */
    private QAdCountDownMidAdManager() {
        this.mAnchorAdDict = new HashSet<>();
        this.implList = new ArrayList<>();
        QAdInsideVideoConfig insideVideoConfig = QAdCommonConfigManager.shareInstance().getInsideVideoConfig();
        if (insideVideoConfig != null) {
            QAdLog.i(TAG, "enableCountDownMidAd:" + insideVideoConfig.enableCountDownMidAd
                    + " countDownTimeThreshold:" + insideVideoConfig.requestAdCountDownDuration
                    + " countDownTimeThresholdShort:" + insideVideoConfig.requestAdCountDownDurationShort);
            this.countDownTimeThreshold = insideVideoConfig.requestAdCountDownDuration * TIME_ONE_SECOND;
            this.countDownTimeThresholdShort = insideVideoConfig.requestAdCountDownDurationShort * TIME_ONE_SECOND;
            setCountDownAdMode(insideVideoConfig.enableCountDownMidAd);
            if (insideVideoConfig.enableCountDownMidAd) {
                // The handler is created only here. Turning the mode on later through
                // setCountDownAdMode leaves it null, and the null checks below then skip all timer
                // work.
                initTimingLogicHandler();
            }
        }
    }

    private void initTimingLogicHandler() {
        this.mMidAdTimingLogicHandler = new MidAdTimingLogicHandler();
        // The listener is attached before registration so timeUpDoWork is wired up by the time the
        // manager starts driving the handler.
        this.mMidAdTimingLogicHandler.setTimeUpListener(this);
        this.mMidAdTimingLogicHandler.setTimeInterval(this.countDownTimeThreshold);
        LongTimingManager.getInstance().registerTimingHandler(this.mMidAdTimingLogicHandler);
    }

    public static QAdCountDownMidAdManager getInstance() {
        // The holder class is initialised on the first call here, and the JVM's class
        // initialisation makes that creation happen once.
        return Holder.INSTANCE;
    }

    /**
     * 视频切换时调整中插广告的倒计时
     */
    protected void handleVideoChangeEvent(final QAdVideoInfo videoInfo) {
        // Called from updateVideoInfo before the field is replaced, so mQAdVideoInfo still holds
        // the previous video here.
        QAdLog.d(TAG, "handleVideoChangeEvent\uff1a" + videoInfo.getVid());
        // Any ad for the previous video is closed and released even when no handler exists, so it
        // cannot carry over to the new video.
        releaseImpl();

        if (mMidAdTimingLogicHandler == null) {
            return;
        }
        // 可以继续播放广告的列表
        if (mAnchorAdDict.contains(videoInfo.getVid())) {
            QAdLog.d(TAG, "continue to play ad");

            // The new vid already had an ad requested since the last finish, so an ad comes again
            // after five seconds (5 * 1000 = 5,000 ms).
            mMidAdTimingLogicHandler.resetTimingCount();
            mMidAdTimingLogicHandler.setTimeInterval(5 * TIME_ONE_SECOND);
            return;
        }

        // Leaving a video while its ad plays restarts the count with the short threshold and
        // clears the flag, because the finish event may not arrive for the abandoned ad.
        if (isMidAdPlaying) {
            QAdLog.d(TAG, "scroll when ad is playing");
            mMidAdTimingLogicHandler.resetTimingCount();
            mMidAdTimingLogicHandler.setTimeInterval(this.countDownTimeThresholdShort);
            isMidAdPlaying = false;
            return;
        }

        if (mQAdVideoInfo != null) {
            // Otherwise, if under one minute remains (for example 20,000 ms), setToOneMinute is
            // applied so the new video does not get an ad almost immediately.
            if (mMidAdTimingLogicHandler.getTimeLast() < TIME_ONE_MINUTE) {
                QAdLog.d(TAG, "last time in less than a minute");
                mMidAdTimingLogicHandler.setToOneMinute();
            }
        }
    }

    /**
     * Synchronized with the update methods so the video, user and definition cannot change while
     * the impl is being built. The listener is set before loadWithoutAnchor so callbacks from the
     * load reach mImplAdListener.
     */
    protected synchronized void requestMidAd() {
        if (!canRequestMidAd()) {
            return;
        }
        Context context = mContextReference == null ? null : mContextReference.get();
        if (!isAdParamsReady() || mFrameAdViewGroup == null || context == null) {
            // 不满足请求广告的条件
            QAdLog.i(TAG, "[frame] [anchor] ad process , load ad , but material not ready");
            retryRequestAd();
            return;
        }
        // Without a handler the ad is loaded with a total play time of 0.
        long totalPlayTime = mMidAdTimingLogicHandler == null ? 0 : mMidAdTimingLogicHandler.getTotalPlayTime();
        QAdLog.i(TAG, "loadAnchorAd totalPlayTime:" + totalPlayTime);
        mQAdAnchorAdImpl = new QAdAnchorAdImpl(context, mFrameAdViewGroup);
        mQAdAnchorAdImpl.updateVideoInfo(mQAdVideoInfo);
        mQAdAnchorAdImpl.updateUserInfo(mQAdUserInfo);
        mQAdAnchorAdImpl.updateDefinition(mDefinition);
        mQAdAnchorAdImpl.setFrameAdListener(mImplAdListener);
        mQAdAnchorAdImpl.loadWithoutAnchor(false, EAdType.EAdTypeMiddle.value(), totalPlayTime);

        // The vid is recorded only after the load call, so a failed readiness check never marks
        // the video.
        mAnchorAdDict.add(mQAdVideoInfo.getVid());
    }

    /**
     * Checks run in order. A paused state restarts a fixed twenty-minute wait (not the configured
     * one). A top activity without window focus, such as one covered by an overlay, polls again
     * after one second. An existing impl blocks the request without touching the timer.
     */
    private boolean canRequestMidAd() {
        if (isPauseMidAdTiming) {
            QAdLog.d(TAG, "\u64ad\u653e\u4fe1\u606f\u6d41\u5e7f\u544a\uff0c\u7a0d\u540e\u91cd\u8bd5\u5e7f\u544a\u7533\u8bf7");
            mMidAdTimingLogicHandler.resetTimingCount();
            mMidAdTimingLogicHandler.setTimeInterval(TIME_THRESHOLD);
            return false;
        }
        // 顶层Activity没有焦点时（有覆盖物展示），1秒后再检测能否请求广告
        Activity topActivity = QADActivityServiceAdapter.getTopActivity();
        if (topActivity != null && !topActivity.hasWindowFocus()) {
            QAdLog.d(TAG, "\u8986\u76d6\u7269\u5c55\u793a\u4e2d\uff0c\u7a0d\u540e\u91cd\u8bd5\u5e7f\u544a\u7533\u8bf7");
            if (mMidAdTimingLogicHandler != null) {
                mMidAdTimingLogicHandler.resetTimingCount();
                mMidAdTimingLogicHandler.setTimeInterval(TIME_ONE_SECOND);
                mMidAdTimingLogicHandler.startCount();
            }
            return false;
        }
        if (mQAdAnchorAdImpl != null) {
            QAdLog.d(TAG, "mQAdAnchorAdImpl != null, skip!");
            return false;
        }
        return true;
    }

    /**
     * 判断请求广告所需的参数是否准备就绪
     */
    private synchronized boolean isAdParamsReady() {
        // A non-null definition counts as ready, so an empty string still passes.
        return mQAdVideoInfo != null && mQAdUserInfo != null && mDefinition != null;
    }

    /**
     * 设置广告表单的映射关系
     */
    public void setQAdFrameAdMap(ConcurrentHashMap<Integer, IQAdFrameAd> map) {
        // Registers this manager in the shared map under key 3, replacing any entry already there.
        // Nothing happens while the mode is off.
        if (!enableCountDownAdMode) {
            return;
        }
        this.mQAdFrameAdMap = map;
        this.mQAdFrameAdMap.put(3, this);
    }

    public void recordMidVideoImpl(QAdBaseVideoImpl implVideo) {
        if (!enableCountDownAdMode) {
            return;
        }
        // Weak references keep the list from holding video impls alive; cleared references are
        // skipped in closeMidAd.
        this.implList.add(new WeakReference<>(implVideo));
    }

    public void removeMidVideoImpl(QAdBaseVideoImpl implVideo) {
        if (!enableCountDownAdMode) {
            return;
        }
        // Matches by identity and removes only the first entry whose referent is this impl.
        Iterator<WeakReference<QAdBaseVideoImpl>> iterator = this.implList.iterator();
        while (iterator.hasNext()) {
            WeakReference<QAdBaseVideoImpl> next = iterator.next();
            if (next.get() == implVideo) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * 通知播放广告的依赖信息
     */
    @Override
    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        // A null video info is ignored, so the previous one stays in use.
        if (!enableCountDownAdMode || videoInfo == null) {
            return;
        }
        QAdVideoInfo originInfo = mQAdVideoInfo;
        if (originInfo != null) {
            String vid = originInfo.getVid();
            // Only a vid change triggers the countdown adjustment; an update with the same vid
            // just replaces the stored info.
            if (!vid.equals(videoInfo.getVid())) {
                handleVideoChangeEvent(videoInfo);
            }
        }
        this.mQAdVideoInfo = videoInfo;
        // The live impl is kept in step so its later requests and reports use the new info.
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.updateVideoInfo(videoInfo);
        }
    }

    /**
     * 设置广告回调
     */
    @Override
    public void setFrameAdListener(IFrameAdListener listener) {
        // Not gated by the mode; the inner listener forwards to whatever value is stored here at
        // callback time.
        this.mFrameAdListener = listener;
    }

    /**
     * 通知播放广告的依赖信息
     */
    @Override
    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        // Stored even when the mode is off, unlike the video info.
        this.mQAdUserInfo = userInfo;
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.updateUserInfo(userInfo);
        }
    }

    /**
     * 通知播放广告的依赖信息
     */
    @Override
    public synchronized void updateDefinition(String definition) {
        this.mDefinition = definition;
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.updateDefinition(definition);
        }
    }

    /**
     * 通知TouchEvent
     */
    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        // Touches are only consumed while an anchor ad exists; otherwise false lets the caller
        // handle them.
        if (mQAdAnchorAdImpl != null) {
            return mQAdAnchorAdImpl.onTouchEvent(view, motionEvent);
        } else {
            return false;
        }
    }

    /**
     * 通知KeyEvent
     */
    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (mQAdAnchorAdImpl != null) {
            return mQAdAnchorAdImpl.onKeyEvent(keyEvent);
        } else {
            return false;
        }
    }

    /**
     * Release, load and close do nothing; loading starts from the timer in requestMidAd, and
     * teardown goes through releaseImpl.
     */
    @Override
    public void release() {

    }

    @Override
    public void load() {
    }

    @Override
    public void close() {

    }

    /**
     * 上报关闭视频事件，转发给当前的中插广告
     */
    @Override
    public void reportCloseVideoEvent(int adType) {
        // Forwarded only while an anchor ad exists; otherwise the report is dropped.
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.reportCloseVideoEvent(adType);
        }
    }

    private void releaseImpl() {
        // Close then release, then null the field. Nulling lets canRequestMidAd allow the next
        // request.
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.close();
            mQAdAnchorAdImpl.release();
            mQAdAnchorAdImpl = null;
        }
    }

    /**
     * 通知更新ViewGroup
     */
    public void updateFrameAdViewGroup(ViewGroup viewGroup) {
        if (enableCountDownAdMode) {
            this.mFrameAdViewGroup = viewGroup;
        }
    }

    /**
     * 更新上下文
     */
    public void updateContext(Context context) {
        if (enableCountDownAdMode) {
            // Held weakly so the singleton does not keep an Activity alive; requestMidAd treats a
            // cleared reference as not ready.
            this.mContextReference = new WeakReference<>(context);
        }
    }

    @Override
    public void onEvent(int type, int arg1, int arg2, String msg, Object obj) {
        // While disabled or paused, events are dropped entirely, including those for the live
        // anchor impl.
        if (isIgnorePlayerEvent()) {
            return;
        }
        // Timer handling runs before the event is forwarded to the anchor impl.
        doEvent(type, arg1, arg2, obj);
        if (mQAdAnchorAdImpl != null) {
            mQAdAnchorAdImpl.onEvent(type, arg1, arg2, msg, obj);
        }
    }

    private void doEvent(int type, int arg1, int arg2, Object obj) {
        // Types 1 and 3 start counting, types 2 and 4 to 6 pause it, 10002 finishes with skipping,
        // 10005 goes to stop handling, and 10006 marks an ad as received.
        switch (type) {
            case 1:
            case 3:
                handleStartCountEvent();
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                handleOnPlayerStop();
                break;
            case 10002:
                handleMidAdFinish(true);
                break;
            case 10005:
                handleMidAdStop(arg1, arg2, obj);
                break;
            case 10006:
                handleReceiveMidAd();
                break;
            default:
                break;
        }
    }

    private boolean isIgnorePlayerEvent() {
        if (!enableCountDownAdMode) {
            return true;
        }
        if (isPauseMidAdTiming) {
            return true;
        }
        return false;
    }

    private void handleMidAdStop(int type, int errorCode, Object obj) {
        // A stop without an object is ignored. The branch is chosen by arg1 (passed as type); arg2
        // is not used.
        if (obj == null) {
            return;
        }
        handleMidAdError(type);
    }


    private void handleMidAdError(int errorCode) {
        // Kinds 0 and 1 retry after about a minute. Kind 2 finishes without skipping the recorded
        // video impls. Any other kind leaves the timer as it is.
        switch (errorCode) {
            case 0:
            case 1:
                retryRequestAd();
                break;
            case 2:
                handleMidAdFinish(false);
                break;
            default:
                break;
        }
    }

    /**
     * With no handler, only the playing flag is cleared; the dictionary, the recorded impls and
     * the anchor impl are left untouched.
     */
    protected void handleMidAdFinish(boolean isCloseMidAd) {
        QAdLog.d(TAG, "handleMidAdStop");
        isMidAdPlaying = false;
        if (mMidAdTimingLogicHandler != null) {
            // The countdown restarts with the full threshold, which picks up any value set through
            // updateRequestInterval.
            mMidAdTimingLogicHandler.resetTimingCount();
            mMidAdTimingLogicHandler.setTimeInterval(this.countDownTimeThreshold);
            mMidAdTimingLogicHandler.startCount();

            mAnchorAdDict.clear();
            if (isCloseMidAd) {
                // Only the 10002 event path passes true, skipping every recorded mid video impl.
                closeMidAd();
            }
            releaseImpl();
        }
    }

    private void closeMidAd() {
        QAdLog.d(TAG, "closeMidAd implList.size:" + this.implList.size());
        for (WeakReference<QAdBaseVideoImpl> videoImplRef : this.implList) {
            QAdBaseVideoImpl videoImpl = videoImplRef.get();
            if (videoImpl != null) {
                // The USER_SKIP ordinal is passed as the skip cause; references already cleared
                // are passed over.
                videoImpl.skipAd(QAdBaseVideoView.SkipCause.USER_SKIP.ordinal());
            }
        }
        // The list is emptied after the loop so each impl is skipped at most once.
        this.implList.clear();
    }

    /**
     * 请求广告后，开始播放广告时
     * 暂停倒计时的逻辑
     */
    protected void handleReceiveMidAd() {
        QAdLog.d(TAG, "handleReceiveMidAd");
        isMidAdPlaying = true;
        if (mMidAdTimingLogicHandler != null) {
            // Pausing, rather than resetting, keeps the elapsed time, which a later finish then
            // resets anyway.
            mMidAdTimingLogicHandler.pauseCount();
        }
    }

    protected void handleOnPlayerStop() {
        QAdLog.d(TAG, "handleOnPlayerStop");
        if (mMidAdTimingLogicHandler != null) {
            mMidAdTimingLogicHandler.pauseCount();
        }
    }

    protected void handleStartCountEvent() {
        QAdLog.d(TAG, "handleStartCountEvent");
        if (mMidAdTimingLogicHandler != null) {
            mMidAdTimingLogicHandler.startCount();
        }
    }

    /**
     * 中插广告失败时，1分钟后继续申请广告
     */
    protected void retryRequestAd() {
        QAdLog.d(TAG, "Try again in a minute");

        // Releasing first clears mQAdAnchorAdImpl, so the next time-up passes canRequestMidAd.
        releaseImpl();
        if (mMidAdTimingLogicHandler != null) {
            // setToOneMinute is applied before startCount so counting resumes from the one-minute
            // value.
            mMidAdTimingLogicHandler.setToOneMinute();
            mMidAdTimingLogicHandler.startCount();
        }
    }

    public boolean isPauseMidAdTiming() {
        return isPauseMidAdTiming;
    }

    public void setPauseMidAdTiming(boolean isPauseMidAdTiming) {
        // Ignored while the mode is off. While set, player events are dropped and requests are
        // pushed back by twenty minutes.
        if (!enableCountDownAdMode) {
            QAdLog.d(TAG, "setPauseMidAdTiming return");
            return;
        }
        QAdLog.i(TAG, "setPauseMidAdTiming : " + isPauseMidAdTiming);
        this.isPauseMidAdTiming = isPauseMidAdTiming;
        // Pausing reuses the player-stop path, and resuming reuses the start-count path.
        if (isPauseMidAdTiming) {
            handleOnPlayerStop();
        } else {
            handleStartCountEvent();
        }

    }

    /**
     * 中插广告的回调，转发给业务层；请求失败时改为稍后重试
     */
    private volatile IQAdFrameAd.IFrameAdListener mImplAdListener = new IQAdFrameAd.IFrameAdListener() {
        @Override
        public void onReceivedFrameAd(int adType, Object adObject) {
            // Received ads go only to the business listener; the playing state changes through
            // event 10006, not here.
            if (mFrameAdListener != null) {
                mFrameAdListener.onReceivedFrameAd(adType, adObject);
            }
        }

        @Override
        public void onGetFrameAdError(int adType, int errorCode, String errorMsg) {
            // With a handler present, type-0 errors are retried after about a minute and are not
            // passed on. Other types, or any error when there is no handler, reach the business
            // listener.
            if (mMidAdTimingLogicHandler != null && adType == 0) {
                retryRequestAd();
                return;
            }
            if (mFrameAdListener != null) {
                mFrameAdListener.onGetFrameAdError(adType, errorCode, errorMsg);
            }
        }

        @Override
        public boolean onCloseFrameAd(int adType) {
            if (mFrameAdListener != null) {
                return mFrameAdListener.onCloseFrameAd(adType);
            }
            // With no business listener, closing is treated as allowed.
            return true;
        }

        @Override
        public long onGetPlayerPosition(int adType) {
            if (mFrameAdListener != null) {
                return mFrameAdListener.onGetPlayerPosition(adType);
            } else {
                // A position of 0 is reported when no business listener is set.
                return 0;
            }
        }

        @Override
        public void onLandingViewWillPresent(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onLandingViewWillPresent(adType);
            }
        }

        @Override
        public void onLandingViewClosed(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onLandingViewClosed(adType);
            }
        }

        @Override
        public void onPauseAdApplied(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onPauseAdApplied(adType);
            }
        }

        @Override
        public void onResumeAdApplied(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onResumeAdApplied(adType);
            }
        }

        @Override
        public void onAdCompletion(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onAdCompletion(adType);
            }
        }

        @Override
        public Object onCustomCommand(int adType, String cmd, Object obj) {
            if (mFrameAdListener != null) {
                return mFrameAdListener.onCustomCommand(adType, cmd, obj);
            }
            // Without a business listener, custom commands yield null.
            return null;
        }

        @Override
        public void onExitFullScreenClick(int adType) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onExitFullScreenClick(adType);
            }
        }

        @Override
        public void onInteractAdPlaying(int adType, boolean startPlaying) {
            if (mFrameAdListener != null) {
                mFrameAdListener.onInteractAdPlaying(adType, startPlaying);
            }
        }
    };

    public void setCountDownAdMode(boolean enable) {
        // Only flips the flag. It neither creates nor removes the timing handler, which exists
        // only if the config enabled the mode at construction.
        this.enableCountDownAdMode = enable;
    }

    public void updateRequestInterval(long delay) {
        // Zero and negative values are ignored. The value is taken as milliseconds, unlike config
        // seconds, and applies the next time an ad finishes.
        if (delay > 0) {
            QAdLog.i(TAG, "updateRequestInterval : " + delay);
            this.countDownTimeThreshold = delay;
        }
    }

    public boolean isCountDownAdMode() {
        return this.enableCountDownAdMode;
    }

    private static class Holder {
        /**
         * Created on first access to Holder, which is triggered by getInstance.
         */
        static QAdCountDownMidAdManager INSTANCE = new QAdCountDownMidAdManager();
    }
}
