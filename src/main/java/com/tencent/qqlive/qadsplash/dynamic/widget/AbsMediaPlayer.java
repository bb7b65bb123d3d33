/*
 * Wraps an Android MediaPlayer in a layout view and tracks two states: the state the player is
 * actually in, and the state the caller last asked for. This lets calls made too early take effect
 * later. openVideo builds a fresh player from the stored Uri and Surface, wires the internal
 * callbacks below and prepares asynchronously. Those callbacks update the states and forward to
 * the outer listeners set through the setters. A start() issued while preparing only records the
 * target, and the prepared callback replays it. openVideo does nothing until both mUri and
 * mSurface are set, and mSurface is never assigned in this class.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.vigx.dynamicrender.element.Root;

import java.io.IOException;

public abstract class AbsMediaPlayer extends RelativeLayout {

    private static String TAG = "AbsMediaPlayer";

    /**
     * The one live player: null until openVideo creates it and null again after release or
     * stopPlayback, which is why methods check it or isInPlaybackState before touching it.
     */
    protected MediaPlayer mMediaPlayer;
    protected int mCurrentBufferPercentage;
    protected Uri mUri;
    protected Surface mSurface;
    /**
     * Video size in pixels, taken from the player when prepared and on size changes; 0 until the
     * player reports one.
     */
    protected int mVideoWidth;
    protected int mVideoHeight;

    /**
     * mCurrentState holds one of these for the player itself; mTargetState holds the one the
     * caller last requested.
     */
    protected static final int STATE_ERROR = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_PLAYBACK_COMPLETED = 5;

    protected int mCurrentState = STATE_IDLE;
    protected int mTargetState = STATE_IDLE;

    protected MediaPlayer.OnCompletionListener mOnCompletionListener;
    protected MediaPlayer.OnPreparedListener mOnPreparedListener;
    protected MediaPlayer.OnErrorListener mOnErrorListener;
    protected MediaPlayer.OnInfoListener mOnInfoListener;
    private Root.InvalidateListener mInvalidateListener;
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting both states to completed keeps isInPlaybackState true, so getCurrentPosition
            // still reads the player and start() can replay the video.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The outer prepared listener runs before mVideoWidth and mVideoHeight are refreshed,
            // so it still sees the previous size.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // start() was requested before the player finished preparing
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(
                        MediaPlayer mp, int width, int height) {
                    // The size is read back from the player rather than from the arguments. Layout
                    // is requested only when both sides are non-zero, so a 0 dimension leaves
                    // layout unchanged.
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        requestLayout();
                    }
                }
            };

    MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    QAdLog.d(TAG, "Error: " + framework_err + "," + impl_err);
                    // Both states become error, so isInPlaybackState turns false and later start,
                    // pause or position calls no longer reach the player.
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;

                    if (mOnErrorListener != null) {
                        if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
                            return true;
                        }
                    }

                    // True is returned whatever the outer listener answers, so MediaPlayer treats
                    // every error as handled and does not follow it with onCompletion.
                    return true;
                }
            };
    MediaPlayer.OnInfoListener mInfoListener =
            new MediaPlayer.OnInfoListener() {
                // Every info event is forwarded and reported as handled; the outer listener's
                // return value is ignored.
                public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mp, arg1, arg2);
                    }
                    return true;
                }
            };
    MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    mCurrentBufferPercentage = percent;
                }
            };

    public AbsMediaPlayer(Context context) {
        this(context, null);
    }

    public AbsMediaPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract View getPlayerView();

    /**
     * Adds the subclass's player view so it fills this layout; getPlayerView() is called once per
     * initView call.
     */
    protected void initView() {
        FrameLayout.LayoutParams nestedHeaderViewLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(getPlayerView(), nestedHeaderViewLP);

    }

    /**
     * reset then release frees the native player and drops state to IDLE. Passing false keeps a
     * pending request: start() before preparing sets target PLAYING, openVideo runs
     * release(false), and the new player's onPrepared still calls start().
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void attachInvalidate(Root.InvalidateListener listener){
        this.mInvalidateListener = listener;
    }

    /**
     * Returns milliseconds only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED; while
     * preparing, after an error or with no player it returns 0.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void invalidate(){
        super.invalidate();
        if(mInvalidateListener != null){
            mInvalidateListener.onInvalidate();
        }
    }

    protected boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    protected void openVideo() {
        if (mUri == null || mSurface == null) {
            return;
        }

        // Any previous player is freed first, but the target state is kept so a requested start
        // survives the reopen.
        release(false);
        try {
            mMediaPlayer = new ReportMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            // Buffering progress restarts at 0 for each newly opened video.
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(getContext(), mUri, null);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; the state stays PREPARING until mPreparedListener or
            // mErrorListener fires.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException ex) {
            QAdLog.e(TAG, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            QAdLog.e(TAG, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The player is paused only if it is really playing. The target becomes PAUSED regardless,
     * which cancels a start requested before preparation, so onPrepared will not start playback.
     */
    void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    public void resume() {
        // Reopens from scratch instead of calling MediaPlayer.start. A fresh player is prepared
        // from mUri, and it plays only if the target state is PLAYING when onPrepared fires.
        openVideo();
    }

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }


    public void setVideoURI(Uri uri) {
        // mUri is stored first because openVideo reads it. If no surface exists yet, nothing opens
        // and the Uri waits for a later openVideo.
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    void start() {
        // Before preparation only the target is recorded, and mPreparedListener calls start()
        // again once ready. From PLAYBACK_COMPLETED this replays the video.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Unlike release, this stops the player before releasing it and clears both states; with no
     * player it does nothing, and the target state stays as it was.
     */
    void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

}
