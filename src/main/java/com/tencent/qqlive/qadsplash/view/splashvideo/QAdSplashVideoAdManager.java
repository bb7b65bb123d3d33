/*
 * Plays the splash video through a QADAdVideoView backed by Android MediaPlayer, on top of the
 * base manager's timing and volume handling. loadVideoAdUI sizes the view to the screen, wires
 * four MediaPlayer listeners, sets the path, starts playback and posts the load timeout. The
 * listeners then feed completion, errors, preparation and rendering start back to the event
 * listener and base class. The MediaPlayer captured in the prepared callback is what setVolume and
 * releaseVideoResource act on.
 */
package com.tencent.qqlive.qadsplash.view.splashvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadsplash.view.QADAdVideoView;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdSplashVideoAdManager extends QAdSplashBaseVideoManager {
    private static final String TAG = "[Splash]QAdSplashVideoAdManager";


    private final MediaPlayer.OnCompletionListener mVideoCompletionListener = mediaPlayer -> mListener.onVideoEnd();
    /**
     * onError returns true, so MediaPlayer treats the error as handled and does not also call the
     * completion listener.
     */
    private final MediaPlayer.OnErrorListener mVideoPlayErrorListener = (mediaPlayer, what, extra) -> onError();
    private final MediaPlayer.OnPreparedListener mVideoPlayPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Storing the player before the base onPrepared matters: onPrepared calls setVolume,
            // which reaches the MediaPlayer only once mMediaPlayer is set.
            mMediaPlayer = mediaPlayer;
            QAdSplashVideoAdManager.this.onPrepared(mediaPlayer);
        }
    };
    /**
     * Returns true for every info event, but only rendering start is acted on.
     */
    private final MediaPlayer.OnInfoListener mVideoPlayOnInfoListener = (mediaPlayer, what, extra) -> {
        // 监听视频开始渲染
        QAdLog.d(TAG, "videoview, mMediaPlayer onInfo, what: " + what + ", extra: " + extra);
        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onVideoRenderingStart();
        }
        return true;
    };

    private QADAdVideoView mQadAdVideoView;
    private MediaPlayer mMediaPlayer;

    public QAdSplashVideoAdManager(IQAdSplashVideoEventListener listener) {
        super(listener);
    }

    @Override
    public boolean createVideoAdView(Context context) {
        super.createVideoAdView(context);
        // Builds the view on the application context and returns runByCatch's boolean; if
        // construction fails, mQadAdVideoView stays null.
        return QADUtil.runByCatch(TAG + " createVideoAdView", () -> mQadAdVideoView = new QADAdVideoView(context.getApplicationContext()));
    }

    @Override
    protected long getVideoPlayerPosition() {
        // Any throwable while reading the position yields 0, which the base updatePosition
        // ignores.
        long pos = 0L;
        try {
            if (null != mQadAdVideoView) {
                pos = mQadAdVideoView.getCurrentPosition();
            }
        } catch (Throwable t) {
        }
        return pos;
    }

    @Override
    public View getVideoView() {
        QAdLog.i(TAG, "getVideoView");
        return mQadAdVideoView;
    }

    @Override
    public boolean loadVideoAdUI(@NonNull SplashPlayInfo playInfo) {
        // Any exception, including a null view when createVideoAdView has not run, is logged and
        // the method returns false.
        try {
            if (super.loadVideoAdUI(playInfo)) {
                SplashUtils.resizeVideoArea(mQadAdVideoView, QADUtil.sWidth, QADUtil.sHeight);
                // 设置视频的播放监听
                mQadAdVideoView.setOnCompletionListener(mVideoCompletionListener);
                mQadAdVideoView.setOnErrorListener(mVideoPlayErrorListener);
                mQadAdVideoView.setOnPreparedListener(mVideoPlayPreparedListener);
                mQadAdVideoView.setOnInfoListener(mVideoPlayOnInfoListener);
                // 设置视频的播放路径
                mQadAdVideoView.setVideoPath(mSplashPlayInfo.getPath());
                // 开始播放
                mQadAdVideoView.start();
                // If onPrepared is not reached within VIDEO_LOAD_TIME_OUT ms, the base timeout
                // runnable reports an error to the listener.
                QAdThreadManager.INSTANCE.execOnUiThreadDelay(mStartTimeOutErrorRunnable, VIDEO_LOAD_TIME_OUT);
                return true;
            }
        } catch (Exception e) {
            QAdLog.e(TAG, "loadVideoAdUI --> failed, exception = " + e.getMessage());
        }
        return false;
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();
        if (mQadAdVideoView == null) {
            return;
        }
        QADUtil.runByCatch(TAG + " pauseVideo", () -> mQadAdVideoView.pause());
    }

    @Override
    public void releaseVideoResource() {
        // Teardown order: stop and detach the view, release the player, cancel pending position
        // polls, then let the base quit the handler thread.
        if (null != mQadAdVideoView) {
            try {
                mQadAdVideoView.stopPlayback();
                mQadAdVideoView.setOnCompletionListener(null);
                // A no-op handler returning true, rather than null, absorbs errors raised during
                // teardown so they do not reach onError.
                mQadAdVideoView.setOnErrorListener((mediaPlayer, what, extra) -> true);
                mQadAdVideoView.setOnPreparedListener(null);
                mQadAdVideoView = null;
            } catch (Throwable exception) {
                QAdLog.e(TAG, "ReleaseMediaPlay Exception, ErrorMsg = " + exception.getMessage());
            }
        }
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Throwable e) {
                QAdLog.w(TAG, e, "releaseVideoResource, mediaplayer stop error.");
            }
            mMediaPlayer = null;
            // Clearing mPlayer also makes the volume receiver ignore later broadcasts.
            mPlayer = null;
        }
        if (null != mSubThreadHandler) {
            mSubThreadHandler.removeCallbacks(mUpdatePositionRunnable);
        }

        super.releaseVideoResource();
    }

    @Override
    protected void setVolume(float volume) {
        super.setVolume(volume);
        // Before preparation only the base value is recorded; onPrepared applies it to the player
        // later.
        if (mMediaPlayer == null) {
            return;
        }
        QADUtil.runByCatch(TAG + " setVolume", () -> mMediaPlayer.setVolume(volume, volume));
    }

    @Override
    public boolean startVideo() {
        super.startVideo();
        if (mQadAdVideoView == null) {
            return false;
        }
        return QADUtil.runByCatch(TAG + " startVideo", () -> {
            mQadAdVideoView.start();
            if (null != mListener) {
                mListener.onVideoStart();
            }
        });
    }
}
