/*
 * Drives an AbsMediaPlayer view as a dynamic-render element for a splash ad video and reports its
 * lifecycle to a QAdVideoElementListener. prepareVideo records the start time, initial volume and
 * time budget, installs this class's player callbacks on the view and sets the video path. The
 * prepared callback applies the volume, registers a receiver for system volume changes and starts
 * a position poll on a main-thread handler. Volume lives on two scales: mVolume runs 0..100 and is
 * applied at prepare, while live changes are a 0..1 fraction of the music stream maximum.
 * releaseVideoResource undoes the receiver, player, listeners, view and polling.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.dynamic.reversion.BaseReversionElement;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

public abstract class AbsPlayerReversionElement<T extends AbsMediaPlayer>
        extends BaseReversionElement<T> implements Root.InvalidateListener {

    private static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Remaining time in milliseconds passed to onVideoError when a MSG_VIDEO_ERROR message is
     * handled.
     */
    private static final int REMIND_IMAGE_SPLASH_TIME = 3000;
    private static final int VIDEO_LOAD_TIME_OUT = 2000;
    /**
     * Position polling period in milliseconds.
     */
    private static final int UPDATE_POSITION_INTERVAL = 600;

    /**
     * Message codes for mUIHandler. Pending MSG_VIDEO_ERROR messages are removed on prepare and on
     * error, so they cannot report after either.
     */
    private static final int MSG_VIDEO_ERROR = 1;
    private static final int MSG_RELEASE_VIDEO_DELAY = 2;
    private static final int MSG_VIDEO_UPDATE_POSITION = 3;

    public static String TAG = "AbsPlayerReversionElement";
    /**
     * mLastVolume and mMaxVolume are music stream levels in system units. mMaxVolume stays 0 until
     * prepareVideo reads it, and while it is 0 the receiver is not registered and setMute always
     * mutes.
     */
    private int mLastVolume;
    private float mMaxVolume;
    private float mVolume = 0f;
    /**
     * mTimeLife is the time budget in milliseconds, measured from mStartVideoTime when an error
     * computes the time remaining.
     */
    private long mTimeLife = 0;
    private long mStartVideoTime = 0;
    /**
     * The player captured in onPrepared; it is null before that, which the receiver registration
     * and the receiver both check.
     */
    private MediaPlayer mMediaPlayer;
    private QAdVideoElementListener mListener;
    /**
     * Guards the one-time prepared notification and poll start, because the view can prepare again
     * after resume reopens the video.
     */
    private boolean mIsPreVideoPlayExecuted;
    private QADAdVideoVolumeReceiver mVolumeReceiver;
    /**
     * Last positive position in milliseconds; it keeps its value when the view reports 0, for
     * example after the player is released.
     */
    private long mPlayPosition;

    public AbsPlayerReversionElement(IYogaNode node, ICoordinateSystem coordinateSystem, IImageLoader loader, Context context) {
        super(node, coordinateSystem, loader, context);
        // Every invalidate() on the view now reaches onInvalidate below, so this element redraws
        // with it.
        getTargetView().attachInvalidate(this);
    }

    private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (null != mListener) {
                mListener.onVideoEnd();
            }
        }
    };
    private MediaPlayer.OnInfoListener mVideoInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // Only the first-rendered-frame event is handled here; every other info code returns
            // false.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (null != mListener) {
                    mListener.onVideoStart();
                }
                return true;
            }
            return false;
        }
    };
    private MediaPlayer.OnErrorListener mVideoPlayErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Example: mTimeLife 5000 and an error 1200 ms after mStartVideoTime gives remind
            // 3800; once the budget has run out, remind is negative.
            long delta = System.currentTimeMillis() - mStartVideoTime;
            long remind = mTimeLife - delta;
            QAdLog.e(TAG, "play video error, delta = " + delta + " , remind = " + remind
                    + " , time life = " + mTimeLife + " , start time = " + mStartVideoTime);
            mUIHandler.removeMessages(MSG_VIDEO_ERROR);
            if (null != mListener) {
                mListener.onVideoError(remind);
            }
            return true;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new InnerHandler(Looper.getMainLooper());

    private MediaPlayer.OnPreparedListener mVideoPlayPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            QAdLog.d(TAG, "videoview on prepared");
            mMediaPlayer = mediaPlayer;
            // mVolume is on a 0..100 scale, so 50 becomes 0.5 for both channels.
            float volume = mVolume / 100f;
            mediaPlayer.setVolume(volume, volume);
            // Registration needs mMediaPlayer, so it must follow the assignment above.
            registerVideoVolumeReceiver();
            mUIHandler.removeMessages(MSG_VIDEO_ERROR);
            onVideoPrepared();
        }
    };

    private void onVideoPrepared() {
        QAdLog.d(TAG, "onVideoPrepared --> IsPreVideoPlayExecuted = "
                + mIsPreVideoPlayExecuted);
        if (null == mListener) {
            return;
        }
        // Only the first prepare notifies and starts polling, so a reopened video cannot start a
        // second polling loop.
        if (!mIsPreVideoPlayExecuted) {
            mListener.onVideoPrepared();
            mIsPreVideoPlayExecuted = true;
            mUIHandler.sendEmptyMessage(MSG_VIDEO_UPDATE_POSITION);
        }
    }

    private void registerVideoVolumeReceiver() {
        QAdLog.d(TAG, "registerVideoVolumeReceiver");
        // Skips registration when the maximum volume is unknown, no player exists yet or a
        // receiver is already registered, so at most one receiver exists until release clears it.
        if (mMaxVolume <= 0 || null == mMediaPlayer || null != mVolumeReceiver) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(VOLUME_CHANGE_ACTION);
            mVolumeReceiver = new QADAdVideoVolumeReceiver();
            // Registered on the application context, the same context releaseVideoResource
            // unregisters from.
            QADUtilsConfig.getAppContext().registerReceiver(mVolumeReceiver, intentFilter);
        } catch (Throwable e) {
            QAdLog.e(TAG, "registerVideoVolumeReceiver --> failed, exception = "
                    + e.getMessage());
        }
    }

    private void setVolume(float volume) {
        // Catching Throwable also covers calls made before onPrepared has stored mMediaPlayer.
        // The value is kept on the 0..100 scale so onPrepared applies it.
        mVolume = volume * 100f;
        try {
            mMediaPlayer.setVolume(volume, volume);
        } catch (Throwable e) {
            QAdLog.e(TAG, "mMediaPlayer.setVolume --> failed, exception = " + e.getMessage());
        }
    }

    /**
     * Each run posts the next one after UPDATE_POSITION_INTERVAL, so the loop continues until
     * releaseVideoResource removes the pending message.
     */
    private void updatePosition() {
        long currentPosition = getTargetView().getCurrentPosition();
        if (currentPosition > 0) {
            mPlayPosition = currentPosition;
        }
        mUIHandler.sendEmptyMessageDelayed(MSG_VIDEO_UPDATE_POSITION, UPDATE_POSITION_INTERVAL);
    }

    public long getPosition() {
        return mPlayPosition;
    }

    public boolean isPlaying() {
        return getTargetView().isPlaying();
    }

    @Override
    protected void onWindowFocusChanged(boolean hasWindowFocus) {

    }

    @Override
    protected void onAfterLayout() {
        super.onAfterLayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pauses only when actually playing, so detaching a stopped view leaves its target state
        // alone.
        if (getTargetView().isPlaying()) {
            getTargetView().pause();
        }
    }

    @Override
    public boolean onInvalidate() {
        invalidate();
        return false;
    }

    @Override
    public boolean onRequestLayout() {
        requestLayout();
        return false;
    }

    public void pause() {
        getTargetView().pause();
    }

    /**
     * Same as pause(), except that exceptions are logged and swallowed.
     */
    public void pauseVideo() {
        QAdLog.d(TAG, "pause video");
        try {
            getTargetView().pause();
        } catch (Exception e) {
            QAdLog.e(TAG, "pause video failed! exception = " + e.getMessage());
        }
    }

    /**
     * Returns false only if setup throws. True means the video was requested, not that it is
     * ready; readiness arrives through onVideoPrepared. defaultVolume is on the 0..100 scale.
     */
    public boolean prepareVideo(String videoPath, float defaultVolume, long timeLife) {
        QAdLog.d(TAG, "Begin create video ad --> video path = " + videoPath
                + " , defaultVolume = " + defaultVolume);
        try {
            mStartVideoTime = System.currentTimeMillis();
            mVolume = defaultVolume;
            mTimeLife = timeLife;
            // The listeners are set before setVideoPath because a failed open reports through the
            // error listener synchronously inside that call.
            getTargetView().setOnCompletionListener(mVideoCompletionListener);
            getTargetView().setOnErrorListener(mVideoPlayErrorListener);
            getTargetView().setOnPreparedListener(mVideoPlayPreparedListener);
            getTargetView().setOnInfoListener(mVideoInfoListener);

            getTargetView().setVideoPath(videoPath);

            AudioManager audioManager = (AudioManager) QADUtilsConfig.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Without an AudioManager both volume fields keep their previous values; an unread
            // mMaxVolume of 0 keeps volume handling off.
            if (audioManager != null) {
                mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            if (audioManager != null) {
                mLastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
            QAdLog.e(TAG, "loadVideoAdUI --> failed, exception = " + e.getMessage());
            return false;
        }
        return true;
    }

    public void releaseVideoResource() {
        QAdLog.d(TAG, "releaseVideoResource");
        try{
            // Teardown order: unregister the receiver, then stop the player. The finally block
            // clears the listeners, detaches the view and stops polling even if an earlier step
            // throws.
            if (null != mVolumeReceiver) {
                QADUtilsConfig.getAppContext().unregisterReceiver(mVolumeReceiver);
                mVolumeReceiver = null;
            }
            getTargetView().stopPlayback();
        }catch(Throwable e){
            QAdLog.e(TAG, "releaseVideoResource, ErrorMsg = " + e.getMessage());
        }finally {
            getTargetView().setOnCompletionListener(null);
            getTargetView().setOnErrorListener(null);
            getTargetView().setOnPreparedListener(null);
            QADUtil.safeRemoveChildView(getTargetView());
            mUIHandler.removeMessages(MSG_VIDEO_UPDATE_POSITION);
        }

    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // GONE also removes the view from layout, not only from drawing.
        getTargetView().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setListener(QAdVideoElementListener listener) {
        this.mListener = listener;
    }

    /**
     * true means mute. Unmuting restores the last system level as a fraction: mLastVolume 7 over
     * mMaxVolume 15 gives about 0.467, clamped to 0..1.
     */
    public void setMute(boolean volume) {
        QAdLog.d(TAG, "setMute, mute=" + volume);
        if (volume || mMaxVolume <= 0) {
            setVolume(0);
            return;
        }
        float v = (float) mLastVolume / (float) mMaxVolume;
        if (v <= 0) {
            v = 0;
        } else if (v >= 1) {
            v = 1;
        }
        setVolume(v);
    }

    private class QADAdVideoVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!QADUtil.isSame(VOLUME_CHANGE_ACTION, intent.getAction())) {
                return;
            }

            if (mMaxVolume <= 0 || null == mMediaPlayer) {
                return;
            }

            // Both extras default to -1; only changes to the music stream are acted on.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return;
            }

            int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
            // A repeated level is ignored. Note that mLastVolume is updated before the range check
            // below.
            if (volume == mLastVolume) {
                return;
            }
            mLastVolume = volume;
            // Example: level 10 with a maximum of 15 gives about 0.667; a missing level of -1
            // gives a negative fraction and is dropped.
            float v = (float) volume / (float) mMaxVolume;
            if (v < 0 || v > 1) {
                return;
            }
            setVolume(v);
            if (null != mListener) {
                mListener.onVolumeChanged(v);
            }

        }
    }

    public void startPreparedVideo() {
        // Resets the start time, so the remaining time reported on error is counted from playback
        // start rather than from preparation.
        mStartVideoTime = System.currentTimeMillis();
        startVideo();
    }

    public boolean startVideo() {
        QAdLog.d(TAG, "start video");
        // Always returns true. The view defers the actual start until it is prepared.
        getTargetView().start();
        return true;
    }

    class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VIDEO_ERROR:
                    if (null != mListener) {
                        mListener.onVideoError(REMIND_IMAGE_SPLASH_TIME);
                    }
                    break;
                case MSG_RELEASE_VIDEO_DELAY:
                    releaseVideoResource();
                    break;
                case MSG_VIDEO_UPDATE_POSITION:
                    updatePosition();
                    break;
                default:
                    QAdLog.e(TAG, "UIHandler --> wrong msg : " + msg.what);
                    break;
            }
        }
    }
}
