/*
 * Plays a splash video ad and reports its lifecycle to a QAdSplashVideoAdEventListener. A caller
 * first creates the view with createVideoAdView. loadVideoAdUI then checks the file, reads the
 * music stream levels, arms a 2 s load timeout and attaches the player listeners. The prepared
 * callback applies the ad volume, starts tracking system volume changes and signals readiness
 * once, which also starts position polling. All timers are messages on one Handler, and
 * releaseVideoResource removes the receiver, view, player and pending messages.
 */
package com.tencent.qqlive.qadsplash.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

class QAdSplashVideoAdManager {

    /**
     * Callbacks for the hosting splash view. onVideoError receives how long the fallback image
     * should stay: either the ad's unused life after a playback error, or REMIND_IMAGE_SPLASH_TIME
     * when loading times out.
     */
    public interface QAdSplashVideoAdEventListener {
        void onVideoPrepared();
        void onVideoError(long remainTime);
        void onVideoStart();
        void onVideoEnd();
        void onVolumeChanged(float volume);
    }

    /**
     * Volume broadcast the receiver listens for; onReceive reads the stream type and the new level
     * from its extras.
     */
    private static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String TAG = "[Splash]QAdSplashVideoAdManager";
    /**
     * Milliseconds between position samples taken by updatePosition.
     */
    private static final int UPDATE_POSITION_INTERVAL = 600;
    // 视频加载超时时间：2s
    private static final int VIDEO_LOAD_TIME_OUT = 2000;
    // 视频播放失败时，图片物料需要显示的时间
    private static final int REMIND_IMAGE_SPLASH_TIME = 3000;

    private final QAdSplashVideoAdEventListener mListener;
    private QADAdVideoView mQadAdVideoView = null;
    private MediaPlayer mMediaPlayer = null;

    private Context mContext = null;
    private QADAdVideoVolumeReceiver mVolumeReceiver = null;
    // 视频开始播放时间
    private long mStartVideoTime = 0;
    /**
     * Set once the listener has been told the video is ready and never reset, so readiness is
     * reported and position polling is started at most once per manager.
     */
    private boolean mIsPreVideoPlayExecuted = false;
    // 视频广告的默认音量大小
    private float mVolume = 0;
    /**
     * Maximum and last seen level of the music stream, read in loadVideoAdUI; the volume receiver
     * then keeps mLastVolume updated. A maximum of 0 turns volume tracking off.
     */
    private float mMaxVolume;
    private int mLastVolume;
    /**
     * Last positive playback position, kept after sampling stops so getPosition still reports
     * where playback got to.
     */
    private long mPlayPosition;
    /**
     * Planned display time in ms; onError subtracts the elapsed time from it.
     */
    private long mTimeLife = 0;
    // 是否使用优化的视频播放逻辑
    private boolean mUseNewVideoPlayerFlow = true;

    /**
     * Handler message codes: load timeout, delayed release and periodic position sampling.
     */
    private static final int MSG_VIDEO_ERROR = 1;
    private static final int MSG_RELEASE_VIDEO_DELAY = 2;
    private static final int MSG_VIDEO_UPDATE_POSITION = 3;

    /**
     * A Handler built without a Looper binds to the looper of the creating thread, so the manager
     * must be constructed on a thread that has one, normally the main thread; all three messages
     * are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The load timeout fired before prepare or error cancelled it, so the listener
                // falls back to the image for a fixed time.
                case MSG_VIDEO_ERROR:
                    mListener.onVideoError(REMIND_IMAGE_SPLASH_TIME);
                    break;
                case MSG_RELEASE_VIDEO_DELAY:
                    releaseVideoResource();
                    break;
                case MSG_VIDEO_UPDATE_POSITION:
                    updatePosition();
                    break;
                default:
                    QAdLog.e(TAG, "UIHandler --> wrong msg : " + msg.what);
            }
        }
    };

    QAdSplashVideoAdManager(QAdSplashVideoAdEventListener listener) {
        mListener = listener;
    }

    /**
     * 延迟释放播放视频资源
     *
     * @param delay 延迟ms数
     */
    void releaseVideoResourceDelay(int delay) {
        QAdLog.d(TAG, "releaseVideoResourceDelay --> delay = " + delay);
        // releaseVideoResource does not cancel a pending delayed release, so it still runs later.
        // Every step there null-checks or catches, so running twice only logs.
        mUIHandler.sendEmptyMessageDelayed(MSG_RELEASE_VIDEO_DELAY, delay);
    }

    /**
     * Steps run in this order. The volume receiver is dropped first, so no volume event reaches a
     * player that is being stopped. The view is then stopped, detached and cleared of listeners,
     * so late player callbacks do not reach mListener. Last, pending polling and timeout messages
     * are removed, so neither fires after release.
     */
    void releaseVideoResource() {
        QAdLog.d(TAG, "releaseVideoResource");
        // unregister volume change listener
        if (null != mVolumeReceiver) {
            try {
                mContext.unregisterReceiver(mVolumeReceiver);
            } catch (Throwable ex) {
                QAdLog.e(TAG, "UnregisterVideoVolumeReceiver Exception, ErrorMsg = " + ex.getMessage());
            }
        }
        if (null != mQadAdVideoView) {
            try {
                mQadAdVideoView.stopPlayback();
            } catch (Throwable ex) {
                QAdLog.e(TAG, "ReleaseMediaPlay Exception, ErrorMsg = " + ex.getMessage());
            }
            QADUtil.safeRemoveChildView(mQadAdVideoView);
            mQadAdVideoView.setOnCompletionListener(null);
            mQadAdVideoView.setOnErrorListener(null);
            mQadAdVideoView.setOnPreparedListener(null);
            mQadAdVideoView = null;
        }
        // Only onPrepared sets this, so it is null when preparation never happened; failures in
        // stop or release are only logged.
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Throwable throwable) {
                QAdLog.w(TAG, throwable, "releaseVideoResource, mediaplayer stop error.");
            }
            mMediaPlayer = null;
        }
        mUIHandler.removeMessages(MSG_VIDEO_UPDATE_POSITION);
        mUIHandler.removeMessages(MSG_VIDEO_ERROR);
    }

    /**
     * Returns true only when start() did not throw. onVideoStart is reported at that moment, not
     * when frames appear.
     */
    boolean startVideo() {
        QAdLog.d(TAG, "start video");
        if (null == mQadAdVideoView) {
            return false;
        }
        try {
            mQadAdVideoView.start();
            if (null != mListener) {
                mListener.onVideoStart();
            }
            return true;
        } catch (Exception e) {
            QAdLog.e(TAG, "start video failed! exception = " + e.getMessage());
        }
        return false;
    }

    void pauseVideo() {
        QAdLog.d(TAG, "pause video");
        if (null == mQadAdVideoView) {
            return;
        }
        try {
            mQadAdVideoView.pause();
        } catch (Exception e) {
            QAdLog.e(TAG, "pause video failed! exception = " + e.getMessage());
        }
    }

    void setMute(boolean isMute) {
        QAdLog.i(TAG, "setMute, mute=" + isMute);
        // Mute, or an unknown maximum, gives 0. Otherwise the system media level is restored as a
        // fraction, e.g. 5 of 15 gives 0.333, clamped to [0, 1]. Before onPrepared there is no
        // player: setVolume only keeps the value, which onPrepared applies.
        float volume = 0f;
        if (!isMute && mMaxVolume > 0) {
            volume = (float) mLastVolume/(float) mMaxVolume;
            // invalid value
            if (volume <= 0) {
                volume = 0;
            } else if (volume >= 1.0f) {
                volume = 1.0f;
            }
        }
        setVolume(volume);
    }

    /**
     * Must run before loadVideoAdUI, which uses the view and the context set here.
     */
    boolean createVideoAdView(Context context) {
        QAdLog.d(TAG, "loadVideoAdUI");
        try {
            mContext = context;
            // The view is built on the application context, while mContext keeps the caller's
            // context for the audio service and receiver registration.
            mQadAdVideoView = new QADAdVideoView(context.getApplicationContext());
            return true;
        } catch (Exception e) {
            QAdLog.e(TAG, "createVideoAdView --> failed! exception = " + e.getMessage());
        }
        return false;
    }

    QADAdVideoView getQadAdVideoView() {
        QAdLog.d(TAG, "getQadAdVideoView");
        return mQadAdVideoView;
    }

    long getPosition() {
        return mPlayPosition;
    }

    /**
     * Samples every UPDATE_POSITION_INTERVAL ms by rescheduling itself. It is started once from
     * onVideoPrepared and stops only when releaseVideoResource removes the message. Readings of
     * zero or less, including when no view exists, keep the previous value.
     */
    private void updatePosition() {
        long position = 0;
        if (null != mQadAdVideoView) {
            position = mQadAdVideoView.getCurrentPosition();
        }
        if (position > 0) {
            mPlayPosition = position;
        }
        mUIHandler.sendEmptyMessageDelayed(MSG_VIDEO_UPDATE_POSITION, UPDATE_POSITION_INTERVAL);
    }

    /**
     * 是否使用优化的视频播放逻辑
     *
     * @return true: 优化的视频播放逻辑, false: 老的逻辑
     */
    public static boolean useNewVideoPlayerFlow() {
        // A missing config selects the old flow.
        QAdSplashConfig splashConfig = QAdCommonConfigManager.shareInstance().getSplashConfig();
        return null != splashConfig && splashConfig.useNewVideoPlayerFlow;
    }
    // key functions
    
    /**
     * load video ad root view
     *
     * @param videoPath video ad video path
     * @param volume    default volume need to set
     * @param timeLife  video play times
     * @return true if the video file exists and the video view was set up
     */
    boolean loadVideoAdUI(String videoPath, float volume, long timeLife) {
        // The flag is read again on each load, and the prepared listener uses the value chosen
        // here.
        mUseNewVideoPlayerFlow = useNewVideoPlayerFlow();
        QAdLog.d(TAG, "Begin create video ad --> video path = " + videoPath + " , defaultVolume = " + volume + ", mUseNewVideoPlayerFlow: " + mUseNewVideoPlayerFlow);
        try {
            // A missing file returns false without touching the view or arming the timeout.
            if (QADUtil.isFileExist(videoPath)) {
                // 获取视频开始播放的时间
                mStartVideoTime = System.currentTimeMillis();
                // 视频广告的默认音量
                mVolume = volume;
                mTimeLife = timeLife;
                if (!mUseNewVideoPlayerFlow) {
                    mQadAdVideoView.setVideoPath(videoPath);
                }
                // 根据视频实际宽高比例进行调整
                SplashUtils.resizeVideoArea(mQadAdVideoView, QADUtil.sWidth, QADUtil.sHeight);
                // The maximum and current music levels feed setMute and the volume receiver.
                // Without the audio service both keep their earlier values, and a maximum of 0
                // turns volume tracking off.
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                }
                if (audioManager != null) {
                    mLastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }

                // 当视频在特定时间内没有加载完成，直接放弃视频，防止黑屏
                mUIHandler.removeMessages(MSG_VIDEO_ERROR);
                // Cancelled by onPrepared, onError or releaseVideoResource; if none of these runs
                // first, after 2000 ms the listener gets onVideoError(3000).
                mUIHandler.sendEmptyMessageDelayed(MSG_VIDEO_ERROR, VIDEO_LOAD_TIME_OUT);
                // set video view listener
                mQadAdVideoView.setOnCompletionListener(mVideoCompletionListener);
                mQadAdVideoView.setOnErrorListener(mVideoPlayErrorListener);
                mQadAdVideoView.setOnPreparedListener(mVideoPlayPreparedListener);

                // The new flow sets the path only after all listeners are attached and does not
                // start playback here. The old flow set the path earlier and starts at once.
                if (mUseNewVideoPlayerFlow) {
                    mQadAdVideoView.setVideoPath(videoPath);
                } else {
                    mQadAdVideoView.start();
                }
                return true;
            }
        } catch (Exception e) {
            QAdLog.e(TAG, "loadVideoAdUI --> failed, exception = " + e.getMessage());
        }
        return false;
    }

    // inner functions
    private void onVideoPrepared() {
        QAdLog.d(TAG, "onVideoPrepared --> IsPreVideoPlayExecuted = " + mIsPreVideoPlayExecuted);
        if (null == mListener) {
            return;
        }
        // The guard makes repeated prepare or render-start callbacks report readiness and start
        // polling only once.
        if (!mIsPreVideoPlayExecuted) {
            mListener.onVideoPrepared();
            mIsPreVideoPlayExecuted = true;
            mUIHandler.sendEmptyMessage(MSG_VIDEO_UPDATE_POSITION);
        }
    }

    private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mListener.onVideoEnd();
        }
    };

    private MediaPlayer.OnErrorListener mVideoPlayErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Remaining time is the planned life minus the time since loadVideoAdUI. For example,
            // a life of 5000 ms and an error after 1200 ms gives 3800. The value is passed on
            // unclamped, so it can be negative.
            long videoPlayTime = System.currentTimeMillis() - mStartVideoTime;
            long remainTime = mTimeLife - videoPlayTime;
            QAdLog.e(TAG, "play video error, delta = " + videoPlayTime + " , remind = " + remainTime + " , time life = " + mTimeLife + " , start time = " + mStartVideoTime);
            // 移除超时的 Runnable
            mUIHandler.removeMessages(MSG_VIDEO_ERROR);

            // Posted to the handler so the listener is called after onError has returned, on the
            // handler's thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mListener) {
                        mListener.onVideoError(remainTime);
                    }
                }
            });
            // Under MediaPlayer.OnErrorListener, returning true marks the error as handled.
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener mVideoPlayPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player is only available from here, and both setVolume and the volume receiver
            // need it.
            mMediaPlayer = mp;

            // mVolume is on a 0 to 100 scale, so 50 gives 0.5 on each channel.
            float adVolume = mVolume/100;
            QAdLog.i(TAG, "videoview on prepared: adVolumn: " + adVolume);
            mp.setVolume(adVolume, adVolume);

            // Registered only now because registration needs both the player and the maximum
            // level.
            registerVideoVolumeReceiver();
            // 移除超时的 Runnable
            mUIHandler.removeMessages(MSG_VIDEO_ERROR);
            if (mUseNewVideoPlayerFlow) {
                onVideoPrepared();
            } else {
                // The old flow has already started playback, so readiness waits for the first
                // rendered frame where API 17+ reports it; older versions signal at prepare.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            QAdLog.d(TAG, "videoview, mMediaPlayer onInfo, what: " + what + ", extra: " + extra);
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                onVideoPrepared();
                            }
                            return true;
                        }
                    });
                } else {
                    onVideoPrepared();
                }
            }
        }
    };

    /**
     * 注册音量改变监听器
     */
    private void registerVideoVolumeReceiver() {
        QAdLog.d(TAG, "registerVideoVolumeReceiver");
        // No receiver is registered without a known maximum or a player, since onReceive would
        // ignore every event.
        if (mMaxVolume <= 0 || mMediaPlayer == null) return;

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGE_ACTION);
            // Drops a receiver left from an earlier prepare so that only one stays registered.
            if (null != mVolumeReceiver) {
                try {
                    mContext.unregisterReceiver(mVolumeReceiver);
                } catch (Throwable e) {
                    QAdLog.e(TAG, "UnregisterVideoVolumeReceiver Exception, ErrorMsg = " + e.getMessage());
                }
            }
            mVolumeReceiver = new QADAdVideoVolumeReceiver();
            mContext.registerReceiver(mVolumeReceiver, filter);
        } catch (Throwable ex) {
            QAdLog.e(TAG, "registerVideoVolumeReceiver --> failed, exception = " + ex.getMessage());
        }
    }

    private void setVolume(float volume) {
        // Stored times 100 to match the scale loadVideoAdUI uses, so a later onPrepared applies it
        // again; 0.4 becomes 40.
        mVolume = volume * 100;
        try {
            QAdLog.i(TAG, "mMediaPlayer.setVolume: " + volume);
            mMediaPlayer.setVolume(volume, volume);
        } catch (Throwable throwable) {
            QAdLog.e(TAG, "mMediaPlayer.setVolume --> failed, exception = " + throwable.getMessage());
        }
    }

    /**
     * 视频声音改变监听器
     */
    private class QADAdVideoVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!QADUtil.isSame(QAdSplashVideoAdManager.VOLUME_CHANGE_ACTION, intent.getAction())) return;
            // Events are ignored until prepare has set the player.
            if (mMaxVolume <= 0 || mMediaPlayer == null) return;
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // 只处理媒体音量的变化
            if (streamType == AudioManager.STREAM_MUSIC) {
                // A missing extra reads as -1. It still updates mLastVolume but fails the range
                // check, so nothing is applied.
                int volumeValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                // Skips broadcasts that repeat the level already known.
                if (volumeValue == mLastVolume) {
                    return;
                }
                mLastVolume = volumeValue;
                // For example, level 7 of 15 gives 0.467, which is applied to the player and
                // reported to the listener.
                float currentVolume = volumeValue / mMaxVolume;
                if (currentVolume >= 0 && currentVolume <= 1) {
                    setVolume(currentVolume);
                    if (null != mListener) {
                        mListener.onVolumeChanged(currentVolume);
                    }
                }
            }
        }
    }
}
