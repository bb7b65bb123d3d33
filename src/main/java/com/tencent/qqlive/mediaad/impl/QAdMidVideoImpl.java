/*
 * Drives a mid-roll ad from request through a pre-play countdown. loadAd builds and checks a
 * request, hands it to the QAdMidrollController created in the constructor, and then tells the
 * listener the anchor is handled. When the player is prepared and countdown time remains,
 * handleAdPlayerPrepared hides the player view, starts a 200 ms tick loop and registers activity
 * callbacks that pause the loop when the ad's activity stops and restart it when it resumes. When
 * the time runs out, the countdown view and callbacks are torn down and handleAdPlayerPrepared
 * runs again, this time showing the player and deferring to the base class. The countdown fields
 * are shared between the ticking thread and callers, so the methods that touch them are
 * synchronized on the instance.
 */
package com.tencent.qqlive.mediaad.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.controller.QAdMidrollController;
import com.tencent.qqlive.mediaad.data.AdAnchorItemWrapper;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.view.BaseMidCountView;
import com.tencent.qqlive.mediaad.view.QAdSplitFollowCountView;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.InsideVideoSkipAdInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.utility.BaseActivityLifecycleCallbacks;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.report.videofunnel.reportbean.VideoFunnelInfo;
import com.tencent.qqlive.toast.ToastUtil;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.qqlive.util.QAdInsideConfigHelper;
import com.tencent.qqlive.util.adloadchecker.QAdLoadCheckerFactory;
import com.tencent.qqlive.utils.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/*
 * 中插广告实现类
 */
public class QAdMidVideoImpl extends QAdBaseVideoImpl {

    /**
     * Created only in registerActivityLifecycleCallback and set back to null on unregister, so
     * non-null means the callbacks are currently registered with the application.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback;
    /**
     * Set only when the anchor has a pointItem, so a load whose anchor lacks one keeps the id from
     * an earlier load.
     */
    private String mAnchorId;

    /**
     * An empty string means no toast is shown after the ad completes.
     */
    private String mAdCompleteToast;

    /**
     * Remaining countdown in milliseconds: the configured duration times 1000, cut by 200 on each
     * tick. Zero or less means no countdown. This initializer calls an overridable method, so it
     * runs before any subclass constructor body.
     */
    private long mMidPlayCountdownTimes = getMidPlayCountdownTimes();

    /**
     * Only non-null while a countdown view is attached to mParentView.
     */
    protected BaseMidCountView mAdCountdownView;

    /**
     * Fallback used by getCurActivity when mContext is not itself an Activity.
     */
    private final WeakReference<Activity> mActivityRef;

    /**
     * When true, a pending tick returns without rescheduling, which stops the loop. startCountDown
     * sets it back to false.
     */
    private volatile boolean mIsPausedCountdown = false;
    /**
     * Set on the first tick that still has time left, so the start callback and view creation
     * happen once. updatePlayerView reads it to decide whether to rebuild the view.
     */
    private volatile boolean mIsCountDownFirstStart = false;
    /**
     * Each startCountDown bumps this value, and a posted tick only runs if its captured value
     * still matches. For example, a resume that posts tick 5 while tick 4 is still pending makes
     * tick 4 return, so only one tick chain stays alive.
     */
    private int mCountDownGeneration = 0;

    /**
     * The controller is always a QAdMidrollController, which loadAd relies on when it casts
     * mQAdVideoController.
     */
    public QAdMidVideoImpl(@NonNull Context context, @NonNull ViewGroup parentView) {
        super(context, parentView, null);
        mQAdVideoController = new QAdMidrollController(context);
        mQAdVideoController.setAdListener(this);
        mActivityRef = new WeakReference<>(QADUtil.getActivityThoughContext(context));
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and the body is skipped.
     */
    private synchronized void closeCountDownView() {
        if(mAdCountdownView != null) {
            QAdLog.i(TAG, "closeCountDownView");
            mAdCountdownView.close();
            mAdCountdownView = null;
        }
    }

    @Override
    public int getAdType() {
        // The same constant 3 is passed to the load checker in checkShouldLoadAd.
        return 3;
    }

    private void setAdCompleteToast(@Nullable String toast) {
        // Null and empty input both become "", which handleAdPlayerComplete treats as no toast.
        if (TextUtils.isEmpty(toast)) {
            mAdCompleteToast = "";
        } else {
            mAdCompleteToast = toast;
        }
    }

    private void setCancelPlayCountDownTime(boolean needCancelMidPlayCountDown) {
        // Only true changes anything; false leaves the current value, so a cancelled countdown
        // cannot be restored here.
        if (needCancelMidPlayCountDown) {
            mMidPlayCountdownTimes = 0;
        }
    }

    private void setFrom(int from) {
        mQAdVideoController.setFrom(from);
    }

    private void setIsPortraitEpisode(boolean isPortrait) {
        mQAdVideoController.setIsPortraitEpisode(isPortrait);
    }

    private Activity getCurActivity() {
        // Prefers mContext when it is an Activity, otherwise uses the weak reference, which may
        // already be cleared and return null.
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else {
            if (mActivityRef == null) {
                return null;
            }
            return mActivityRef.get();
        }
    }

    private void handleActivityBackground(@NonNull Activity activity) {
        // Compares by identity with the ad's activity; stops of other activities are ignored.
        if (activity == getCurActivity()) {
            QAdLog.i(TAG, "handleActivityBackground, ad activity background, call pauseCountDown");
            pauseCountDown();
        }
    }

    private void handleActivityForeground(@NonNull Activity activity) {
        // Only a resume of the ad's own activity restarts ticking. If getCurActivity returns null,
        // no activity matches.
        if (activity == getCurActivity()) {
            QAdLog.i(TAG, "handleActivityForeground, ad activity foreground, call startCountDown");
            startCountDown();
        }
    }

    /**
     * A single countdown tick, run from the posted runnable under the instance lock.
     */
    private synchronized void handleCountDown() {
        if (mIsPausedCountdown || mContext == null) {
            QAdLog.i(TAG, "handleCountDown, pause count down");
            return;
        }
        // The compound assignment stores and returns the reduced time; for example, 5000 becomes
        // 4800 on the first tick.
        long currentCountdownTime = (mMidPlayCountdownTimes -= 200L);
        if (currentCountdownTime > 0) {
            // Values below one second are reported as 1000, so a remaining 800 still displays and
            // reports as one second.
            if (currentCountdownTime < 1000L) {
                currentCountdownTime = 1000;
            }

            if (!mIsCountDownFirstStart) {
                startCountDownFirstTime(currentCountdownTime);
            }

            if (mAdCountdownView != null) {
                mAdCountdownView.setCountDown((int) currentCountdownTime);
            }

            if (mIQAdMgrListener != null) {
                mIQAdMgrListener.onMidAdCountDown(getAdType(), currentCountdownTime, mAllAdDuration);
            }
            // Reschedules the next tick; the chain continues until time runs out or a pause stops
            // it.
            startCountDown();
        } else {
            QAdLog.i(TAG, "handleCountDown, mid ad count down complete");
            // With the time now at or below zero, the handleAdPlayerPrepared call below takes its
            // second branch and starts playback if the player is ready.
            closeCountDownView();
            unregisterActivityLifecycleCallback();
            if (mIQAdMgrListener != null) {
                mIQAdMgrListener.onMidAdCountDownCompletion(getAdType());
            }
            handleAdPlayerPrepared();
        }
    }

    private void setPlayerViewVisible(boolean visible) {
        if (mQAdPlayerManager != null) {
            mQAdPlayerManager.setPlayerViewVisible(visible);
        }
    }

    private void setSkipAdInfo(InsideVideoSkipAdInfo skipAdInfo) {
        mQAdVideoController.handleMultiTrueViewAdInfo(skipAdInfo);
    }

    private synchronized void pauseCountDown() {
        QAdLog.i(TAG, "pauseCountDown");
        mIsPausedCountdown = true;
    }

    private synchronized void registerActivityLifecycleCallback() {
        // Without a parent view no callbacks are registered, so the countdown is not paused when
        // the activity goes to the background.
        if (mParentView == null) {
            return;
        }
        // The null check makes repeated calls, such as a second prepare, register only once.
        if (mActivityLifecycleCallback == null) {
            QAdLog.i(TAG, "registerActivityLifecycleCallback");
            mActivityLifecycleCallback = new BaseActivityLifecycleCallbacks() {

                @Override
                public void onActivityResumed(Activity activity) {
                    handleActivityForeground(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    handleActivityBackground(activity);
                }
            };

            // The cast requires the configured app context to be an Application instance.
            Application application = (Application) QADUtilsConfig.getAppContext();
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
    }

    private void setVideoFunnelInfo(VideoFunnelInfo funnelInfo) {
        mQAdVideoController.setVideoFunnelInfo(funnelInfo);
    }

    /**
     * Each call starts a fresh tick chain; the generation check cancels any tick posted earlier.
     */
    private synchronized void startCountDown() {
        QAdLog.i(TAG, "startCountDown");
        mIsPausedCountdown = false;
        final int generation = ++mCountDownGeneration;
        // The 200 ms delay matches the 200 subtracted in handleCountDown, so the countdown follows
        // real time while not paused.
        ThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The generation check and the tick run under the same lock as the other
                // synchronized methods, so a startCountDown cannot slip in between them.
                synchronized (QAdMidVideoImpl.this) {
                    if (generation != mCountDownGeneration) {
                        return;
                    }
                    handleCountDown();
                }
            }
        }, 200L);
    }

    /**
     * Runs once per countdown because it sets mIsCountDownFirstStart; countDownDuration is the
     * already-clamped remaining time.
     */
    private synchronized void startCountDownFirstTime(long countDownDuration) {
        QAdLog.i(TAG, "startCountDownFirstTime");
        mIsCountDownFirstStart = true;
        // 通知监听者，开播中插倒计时开始
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onMidAdCountDownStart(getAdType(), countDownDuration, mAllAdDuration);
        }
        createAndAddCountDownView();
    }

    private synchronized void unregisterActivityLifecycleCallback() {
        if (mActivityLifecycleCallback != null) {
            QAdLog.i(TAG, "unregisterActivityLifecycleCallback");
            Application application = (Application) QADUtilsConfig.getAppContext();
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
            mActivityLifecycleCallback = null;
        }
    }

    @Override
    public ErrorCode checkShouldLoadAd() {
        // A null result means loading may proceed; non-null codes are logged here and passed to
        // notifyFailed by loadAd.
        ErrorCode errorCode = QAdLoadCheckerFactory.buildLoadCheckerWithAdType(3).check(mContext, mQAdRequestInfo);
        if (errorCode != null) {
            QAdLog.d(TAG, "[CHECK][LOADAD] 不请求广告错误码：" + errorCode.getCode() + "MSG;"
                    + errorCode.getMsg());
        }
        return errorCode;
    }

    protected synchronized void createAndAddCountDownView() {
        // Only submarine-style ads get a view; otherwise the countdown still runs, just without a
        // view.
        BaseMidCountView adCountdownView = getOwnCountView();
        if (adCountdownView == null) {
            return;
        }
        if (mParentView == null) {
            return;
        }
        QAdLog.i(TAG, "createAndAddCountDownView");
        mAdCountdownView = adCountdownView;
        adCountdownView.attachTo(mParentView);
    }

    protected long getMidPlayCountdownTimes() {
        // Protected so subclasses can supply another duration. Because the field initializer calls
        // it, an override runs before its own class's fields are set.
        return 1000 * QAdInsideConfigHelper.getMidrollCountDownDuration();
    }

    private BaseMidCountView getOwnCountView() {
        // 判断是不是笋卡片样式广告，
        // 如果是笋卡片样式广告，则会采用笋卡片样式的倒计时的View
        if (QADInsideDataHelper.isSubmarineStyle(mQAdVideoController.getAdSubtype()) && mContext != null) {
            return new QAdSplitFollowCountView(mContext);
        }
        return null;
    }

    @Override
    protected void handleAdPlayerComplete() {
        // The toast is shown after the base completion handling.
        super.handleAdPlayerComplete();

        if (!TextUtils.isEmpty(mAdCompleteToast)) {
            ToastUtil.showToastShort(mAdCompleteToast);
        }
    }

    @Override
    protected synchronized void handleAdPlayerPrepared() {
        // While time remains, the player stays hidden and the countdown runs. handleCountDown
        // calls this method again at zero, and only then does the second branch show the player.
        if (mMidPlayCountdownTimes > 0) {
            QAdLog.i(TAG, "handleAdPlayerPrepared, in subclass 1");
            setPlayerViewVisible(false);
            // 开始倒计时了，开始注册生命周期监听
            startCountDown();
            registerActivityLifecycleCallback();
        } else if (mMidPlayCountdownTimes <= 0 && mQAdPlayerManager.isReadyToPlay()){
            QAdLog.i(TAG, "handleAdPlayerPrepared, in subclass 2");
            setPlayerViewVisible(true);
            super.handleAdPlayerPrepared();
        }
    }

    @Override
    public void onReceivedVideoAdResponse(@NonNull AdInsideVideoResponse videoResponse) {

    }

    /**
     * 开始加载中插广告
     *
     * @param anchorItem anchorItem
     */
    public synchronized void loadAd(AdAnchorItem anchorItem) {
        // The begin notice is sent before validation, so an early return is still paired with
        // notifyAdFinish(0).
        notifyAdRequestBegin();
        if (mQAdUserInfo == null || mQAdVideoInfo == null || anchorItem == null) {
            QAdLog.i(TAG, "loadAd, params is null, mQAdUserInfo = " + mQAdUserInfo
                    + ", mQAdVideoInfo = " + mQAdVideoInfo + ", mDefinition = " + mDefinition);
            notifyAdFinish(0);
            return;
        }
        if (anchorItem.pointItem != null) {
            mAnchorId = anchorItem.pointItem.anchorId;
        }
        // QAdPostVideoImpl treats status values 0 and 1 as a request that has not returned yet.
        mQAdVideoStatus = 1;
        // 为真实意义开始请求，做入参设置
        QAdVideoHelper.setQAdConfig(mQAdUserInfo);
        mQAdVideoController.setRequestId(mRequestId);
        // 组装点播请求
        AdInsideVideoRequest midAdRequest = makeRequest();
        mQAdRequestInfo = QAdVideoHelper.createRequestInfo(midAdRequest, mRequestId,
                mQAdVideoInfo.getVideoDuration(), getAdType());
        mQAdVideoController.updateRequestInfo(mQAdRequestInfo);
        // Whether the check passes or fails, notifyAdPlayCallback still runs afterwards; only the
        // null-parameter return above skips it.
        ErrorCode errorCode = checkShouldLoadAd();
        if (errorCode == null) {
            QAdLog.i(TAG, "loadAd, ready to request");
            // The cast holds because the constructor always installs a QAdMidrollController.
            final QAdMidrollController midrollController = (QAdMidrollController) mQAdVideoController;
            midrollController.loadAd(midAdRequest, anchorItem);
        } else {
            QAdLog.i(TAG, "loadAd, not need to show ad");
            mQAdVideoController.notifyFailed(errorCode);
        }
        // 通知上层锚点信息处理完成
        notifyAdPlayCallback();
    }

    @Override
    protected AdInsideVideoRequest makeRequest() {
        return QAdVideoHelper.makeAdInsideVideoRequest(mContext, mQAdVideoInfo, mDefinition, mQAdUserInfo, mRequestId, 4, null);
    }

    public void notifyAdPlayCallback() {
        if (mIQAdMgrListener != null) {
            mIQAdMgrListener.onCustomCommand(getAdType(), "ANCHOR_INFO_COMPLETE", mAnchorId);
        }
    }

    @Override
    public void release() {
        // The base release runs first; then the pause flag makes any pending tick return without
        // rescheduling.
        super.release();
        pauseCountDown();
        closeCountDownView();
        unregisterActivityLifecycleCallback();
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> realTimeStrategyList) {
        mQAdVideoController.triggerInstantUIStrategy(realTimeStrategyList);
    }

    public void setTransparentData(AdAnchorItemWrapper adAnchorItemWrapper) {
        // The wrapper must be non-null; each value is applied straight to this instance or its
        // controller.
        setVideoFunnelInfo(adAnchorItemWrapper.getAnchorFunnelInfo());
        setAdCompleteToast(adAnchorItemWrapper.getWatchAdCompleteToast());
        setFrom(adAnchorItemWrapper.getFrom());
        setIsPortraitEpisode(adAnchorItemWrapper.isPortraitEpisode());
        setCancelPlayCountDownTime(adAnchorItemWrapper.needCancelMidPlayCountDown());
        setSkipAdInfo(adAnchorItemWrapper.getSkipAdInfo());
    }

    @Override
    public synchronized void updatePlayerView(ViewGroup parentView) {
        QAdLog.i(TAG, "updatePlayerView");
        // The countdown view is closed before the parent changes and is rebuilt on the new parent
        // only if the countdown has started and time is left.
        mParentView = parentView;
        closeCountDownView();
        if (mIsCountDownFirstStart && mMidPlayCountdownTimes > 0) {
            createAndAddCountDownView();
        }
        super.updatePlayerView(parentView);
    }
}
