/*
 * Base manager for splash-ad video playback: it tracks timing, volume and play position, and
 * subclasses drive the actual player. Callers first use createVideoAdView to store the context,
 * then loadVideoAdUI to check the file, record the start time and read the music-stream volume.
 * The player's prepared callback then calls onPrepared, which applies the default volume and
 * registers a volume-change receiver. Errors and the load timeout report a remaining display time
 * to the listener on the UI thread. The first rendering start notifies the listener and begins
 * polling the play position on a private HandlerThread, which releaseVideoResource quits.
 */
package com.tencent.qqlive.qadsplash.view.splashvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

import java.util.concurrent.atomic.AtomicBoolean;

public class QAdSplashBaseVideoManager {
    protected static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Fixed remaining time handed to onVideoError when the load timeout fires, in place of a value
     * computed from the play duration.
     */
    protected static final int REMIND_IMAGE_SPLASH_TIME = 3000;
    /**
     * Delay in ms after which a load that has not reached onPrepared is reported as an error; the
     * subclass posts the timeout runnable with it.
     */
    protected static final int VIDEO_LOAD_TIME_OUT = 2000;
    /**
     * Period in ms between position polls; updatePosition reschedules itself with this value.
     */
    protected static int UPDATE_POSITION_INTERVAL = 600;
    private static final String TAG = "[Splash]IQAdSplashVideoManager";

    /**
     * Playback parameters handed to loadVideoAdUI: playDuration is compared against elapsed
     * wall-clock ms in onError, and defaultVolume is on a 0..100 scale, since onPrepared divides
     * it by 100 before calling setVolume.
     */
    public static class SplashPlayInfo {
        private String path;
        private long playDuration = 0L;
        private int videoAlphaRatioType;
        private float defaultVolume;

        private long brokenStartTime = 0L;

        public String getPath() {
            return path;
        }

        public long getPlayDuration() {
            return playDuration;
        }

        public int getVideoAlphaRatioType() {
            return videoAlphaRatioType;
        }

        public float getDefaultVolume() {
            return defaultVolume;
        }

        public void setDefaultVolume(float defaultVolume) {
            this.defaultVolume = defaultVolume;
        }

        public void setVideoAlphaRatioType(int videoAlphaRatioType) {
            this.videoAlphaRatioType = videoAlphaRatioType;
        }

        public void setPlayDuration(long playDuration) {
            this.playDuration = playDuration;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setBrokenStartTime(long brokenStartTime) {
            this.brokenStartTime = brokenStartTime;
        }

        public long getBrokenStartTime() {
            return brokenStartTime;
        }

        @Override
        public String toString() {
            return "SplashPlayInfo{" +
                    "path='" + path + '\'' +
                    ", videoAlphaRatioType=" + videoAlphaRatioType +
                    ", playDuration=" + playDuration +
                    ", defaultVolume=" + defaultVolume +
                    '}';
        }
    }

    protected final IQAdSplashVideoEventListener mListener;

    protected Context mContext;
    /**
     * Player object set by onPrepared; while it is null the volume receiver is neither registered
     * nor acts on broadcasts.
     */
    protected Object mPlayer;
    private HandlerThread mHandlerThread;
    protected Handler mSubThreadHandler;

    private QADAdVideoVolumeReceiver mVolumeReceiver;

    /**
     * Guards onVideoRenderingStart so only the first rendering-start event notifies the listener
     * and starts position polling.
     */
    private final AtomicBoolean mVideoPrepared = new AtomicBoolean(false);
    protected SplashPlayInfo mSplashPlayInfo;
    private long mTimeLife = 0L;
    /**
     * Wall-clock ms recorded in loadVideoAdUI; onError subtracts it to find how long the video has
     * run.
     */
    private long mStartVideoTime = 0L;
    /**
     * Volume on a 0..100 scale: seeded from defaultVolume in loadVideoAdUI, then rewritten as
     * ratio*100 by every setVolume call.
     */
    protected float mVolume = .0f;
    /**
     * Maximum and last seen level of STREAM_MUSIC in the device's volume steps, read by
     * initVolume; a mMaxVolume of 0 keeps the receiver unregistered and makes setMute(false)
     * silence playback.
     */
    protected float mMaxVolume;
    protected int mLastVolume;
    protected long mPlayPosition;

    /**
     * Reports a load timeout to the listener; posted by the subclass and cancelled by
     * loadVideoAdUI, onPrepared, onError and release.
     */
    protected final Runnable mStartTimeOutErrorRunnable;
    protected final Runnable mUpdatePositionRunnable = this::updatePosition;

    public QAdSplashBaseVideoManager(@NonNull IQAdSplashVideoEventListener listener) {
        mListener = listener;
        mStartTimeOutErrorRunnable = () -> mListener.onVideoError(REMIND_IMAGE_SPLASH_TIME);
        // The thread must be started before getLooper, which waits until the looper exists; the
        // handler then runs updatePosition off the UI thread.
        mHandlerThread = new HandlerThread("QAdSplashBaseVideoManager");
        INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_view_splashvideo_QAdSplashBaseVideoManager_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(mHandlerThread);
        mSubThreadHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Mirrors system volume changes onto the player as a 0..1 ratio of the music stream maximum.
     * Example with mMaxVolume 15: a broadcast carrying 6 stores mLastVolume 6 and applies 0.4, and
     * a repeated 6 is ignored. Broadcasts for other streams are dropped, and a missing value (-1)
     * is stored in mLastVolume but its negative ratio is not applied.
     */
    private class QADAdVideoVolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (QADUtil.isSame(VOLUME_CHANGE_ACTION, intent.getAction()) && (!(mMaxVolume <= 0) && mPlayer != null)) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType != AudioManager.STREAM_MUSIC) {
                    return;
                }
                int progress = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                if (progress == mLastVolume) {
                    return;
                }
                QAdLog.i(TAG, "QADAdVideoVolumeReceiver() progress: " + progress);

                mLastVolume = progress;
                float currentVolumeRatio = progress / mMaxVolume;
                if (currentVolumeRatio < 0 || currentVolumeRatio > 1) {
                    return;
                }
                setVolume(currentVolumeRatio);
                if (mListener != null) {
                    mListener.onVolumeChanged(currentVolumeRatio);
                }
            }
        }
    }
    /**
     * Reads through mContext, so createVideoAdView must run first; if the AudioManager is null
     * both fields keep their values, leaving mMaxVolume at 0 on a fresh manager.
     */
    private void initVolume() {
        QADUtil.runByCatch(TAG + " initVolume", () -> {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mLastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        });
    }

    /**
     * Only stores the context used by initVolume and receiver registration; subclasses create the
     * view.
     */
    public boolean createVideoAdView(Context context) {
        QAdLog.i(TAG, "createVideoAdView");
        mContext = context;
        return true;
    }

    /**
     * Last positive position seen by updatePosition, or 0 before polling has produced one.
     */
    public long getPosition() {
        return mPlayPosition;
    }

    public View getVideoView() {
        return null;
    }

    /**
     * Returns false when the file is missing, before any state changes. On success it records the
     * start time used by onError and cancels any timeout left from an earlier load, so the
     * subclass can post a fresh one.
     */
    public boolean loadVideoAdUI(@NonNull SplashPlayInfo playInfo) {
        QAdLog.i(TAG, "loadVideoAdUI --> " + playInfo);
        if (!QADUtil.isFileExist(playInfo.getPath())) {
            // 视频文件不存在
            return false;
        }
        mSplashPlayInfo = playInfo;

        mVolume = playInfo.getDefaultVolume();
        mTimeLife = mSplashPlayInfo.getPlayDuration();
        mStartVideoTime = System.currentTimeMillis();
        initVolume();
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mStartTimeOutErrorRunnable);
        return true;
    }

    /**
     * Reports how much of the planned duration remains: with playDuration 5000 and an error 1200
     * ms after loadVideoAdUI, remind is 3800; an error after the duration has passed gives a
     * negative value. Returning true lets it serve directly as a MediaPlayer error-listener
     * result.
     */
    protected boolean onError() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - mStartVideoTime;
        long remind = mTimeLife - delta;
        QAdLog.i(TAG, "onError,"
                + " mStartVideoTime: " + mStartVideoTime
                + " , mTimeLife: " + mTimeLife
                + " , delta: " + delta
                + " , remind: " + remind);
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mStartTimeOutErrorRunnable);
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            if (mListener == null) {
                return;
            }
            mListener.onVideoError(remind);
        });
        return true;
    }

    /**
     * Must follow loadVideoAdUI, which set mVolume and mMaxVolume: the stored 0..100 volume
     * becomes a ratio (default 50 gives 0.5), and the receiver registers only now that mPlayer is
     * non-null. Cancelling the timeout here means reaching prepared in time counts as a successful
     * load.
     */
    public void onPrepared(Object mediaPlayer) {
        mPlayer = mediaPlayer;
        setVolume(mVolume / 100);
        registerVideoVolumeReceiver();
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mStartTimeOutErrorRunnable);
    }

    protected void onVideoRenderingStart() {
        QAdLog.i(TAG, "onVideoPrepared");
        if (mListener == null) {
            return;
        }
        // getAndSet lets this branch run once even if rendering start is reported again; a null
        // listener returns before the flag is set.
        if (!mVideoPrepared.getAndSet(true)) {
            mListener.onVideoPrepared();
            if (null != mSubThreadHandler) {
                mSubThreadHandler.post(mUpdatePositionRunnable);
            }
        }
    }

    public void pauseVideo() {
        QAdLog.i(TAG, "pauseVideo");

    }

    /**
     * Any earlier receiver is unregistered before the new one is registered, so repeated
     * onPrepared calls do not stack receivers.
     */
    protected void registerVideoVolumeReceiver() {
        QAdLog.d(TAG, "registerVideoVolumeReceiver");
        if (mMaxVolume <= 0 || mPlayer == null) {
            return;
        }
        QADUtil.runByCatch(TAG + " registerVideoVolumeReceiver", () -> {
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGE_ACTION);
            unRegisterVideoVolumeReceiver();
            mVolumeReceiver = new QADAdVideoVolumeReceiver();
            mContext.registerReceiver(mVolumeReceiver, filter);
        });
    }

    /**
     * Quitting the thread and nulling mSubThreadHandler stops updatePosition from rescheduling
     * itself.
     */
    public void releaseVideoResource() {
        QAdLog.i(TAG, "releaseVideoResource");
        unRegisterVideoVolumeReceiver();
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mStartTimeOutErrorRunnable);
        if (null != mHandlerThread) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        if (null != mSubThreadHandler) {
            mSubThreadHandler = null;
        }
    }

    /**
     * Runs releaseVideoResource on the UI thread after delay ms; the method reference dispatches
     * to a subclass override.
     */
    public void releaseVideoResourceDelay(int delay) {
        QAdLog.d(TAG, "releaseVideoResourceDelay --> delay = " + delay);
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(this::releaseVideoResource, delay);
    }

    /**
     * Unmuting restores the last system music volume as a ratio clamped to 0..1, e.g. mLastVolume
     * 9 of 15 gives 0.6; when mMaxVolume is not positive, unmuting falls through to volume 0 just
     * like muting.
     */
    public void setMute(boolean isMute) {
        QAdLog.i(TAG, "setMute, mute=" + isMute);
        if (!isMute && mMaxVolume > 0) {
            float currentVolumeRatio = mLastVolume / mMaxVolume;
            if (currentVolumeRatio <= 0) {
                currentVolumeRatio = 0;
            } else {
                currentVolumeRatio = Math.min(currentVolumeRatio, 1);
            }
            setVolume(currentVolumeRatio);
            return;
        }

        setVolume(0);
    }
    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF, value = "android.os.HandlerThread")
    @Skip({
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.AsyncInputEventReceiver",
            "com.tencent.rfix+",
            "com.tencent.tinker+",
            "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+",
            "com.tencent.tbscommon+",
            "com.tencent.tbs+",
            "com.tencent.smtt+",
            "com.tencent.mtt+",
            "com.tencent.xweb+"
    })
    public static void INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_view_splashvideo_QAdSplashBaseVideoManager_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startHandlerThread(HandlerThread receiver){
        // ThreadHooker gets the first chance to start the thread; only when it returns false does
        // the next method run, which offers it to ThreadHooker.startThread and finally calls start
        // directly.
        if (!ThreadHooker.startHandlerThread(receiver)) {
            INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_view_splashvideo_QAdSplashBaseVideoManager_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(receiver);
        }
    }

    @HookCaller("start")
    @HookClass(scope = Scope.ALL_SELF, value = "java.lang.Thread")
    @Skip({
            "com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ThreadHooker",
            "com.tencent.rfix+",
            "com.tencent.tinker+",
            "com.tencent.mobileqq.qfix+",
            "com.tencent.mobileqq.commonutils+"

    })
    public static void INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_view_splashvideo_QAdSplashBaseVideoManager_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_startThread(HandlerThread receiver){
        if(!ThreadHooker.startThread(receiver)){
            receiver.start();
        }
    }

    /**
     * The base class only logs and keeps the ratio on the 0..100 scale, so onPrepared applies it.
     * Subclasses apply the ratio to their player.
     */
    protected void setVolume(float volume) {
        QAdLog.i(TAG, "setVolume: " + volume);
        mVolume = volume * 100;
    }

    /**
     * Only logs and reports success; subclasses start their player.
     */
    public boolean startVideo() {
        QAdLog.i(TAG, "startVideo");
        return true;
    }

    protected void unRegisterVideoVolumeReceiver() {
        if (null == mVolumeReceiver) {
            return;
        }
        QADUtil.runByCatch(TAG + " unRegisterVideoVolumeReceiver", () -> mContext.unregisterReceiver(mVolumeReceiver));
    }

    /**
     * Runs on the handler thread and reschedules itself every UPDATE_POSITION_INTERVAL ms while
     * the handler exists. Non-positive readings, such as the base getVideoPlayerPosition's 0,
     * leave the previous position in place.
     */
    protected void updatePosition() {
        long pos = getVideoPlayerPosition();
        if (pos > 0) {
            mPlayPosition = pos;
        }
        QAdLog.d(TAG, "updatePosition() mPlayPosition: " + mPlayPosition);
        if (null != mSubThreadHandler) {
            mSubThreadHandler.postDelayed(mUpdatePositionRunnable, UPDATE_POSITION_INTERVAL);
        }
    }

    /**
     * Returns 0, which updatePosition ignores; subclasses read their player here.
     */
    protected long getVideoPlayerPosition() {return 0L;}
}
