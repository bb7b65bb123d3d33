/*
 * Wraps one engine media player, created in the constructor, with this object as its listener.
 * openAd clears the prepared flag and opens the vid, the prepared callback sets the flag, and
 * completion or error clear it again before passing the event on to the current listener. Changes
 * to the view's visibility are posted to the main thread, and release stops the player, then hides
 * the view.
 */
package com.tencent.qqlive.mediaad.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKMediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.utils.ThreadManager;

/**
 * Ad videos over the video engine: one media player and its view. As a container the view (the
 * ad player layout) is added to the given group (hidden until shown); otherwise the group itself is the view.
 */
public class QAdPlayerManager extends QAdBasePlayerManager implements ITVKMediaPlayer.OnPlayerListener {
    private static final String TAG = "[QAd]QAdPlayerManager";

    private final ITVKMediaPlayer mMediaPlayer;
    private final ViewGroup mPlayerView;
    private volatile boolean mPrepared;

    public QAdPlayerManager(Context context, ViewGroup viewGroup, boolean isContainer) {
        mMediaPlayer = TVKMediaPlayerFactory.createMediaPlayer();
        mMediaPlayer.setOnPlayerListener(this);
        if (isContainer && viewGroup != null) {
            QAdPlayerLayout playerLayout = new QAdPlayerLayout(context);
            playerLayout.readyRender();
            mPlayerView = playerLayout;
            // Hidden until setPlayerViewVisible(true); when it is not a container, the caller's
            // own group is shown and hidden directly instead.
            mPlayerView.setVisibility(View.GONE);
            viewGroup.addView(mPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mPlayerView = viewGroup;
        }
    }

    public ViewGroup getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void openAd(String vid) {
        QAdLog.i(TAG, "openAd " + vid);
        // Cleared first so isReadyToPlay stays false until this vid's onVideoPrepared arrives,
        // even if an earlier vid was prepared.
        mPrepared = false;
        mMediaPlayer.openMediaPlayer(new TVKPlayerVideoInfo(vid, null), null, 0, 0);
    }

    @Override
    public boolean isReadyToPlay() {
        return mPrepared;
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void setPlayerViewVisible(boolean visible) {
        // Captured in a local for the posted lambda; with a null group in non-container mode
        // nothing is posted.
        View playerView = mPlayerView;
        if (playerView != null) {
            ThreadManager.getInstance().runOnMainThread(() -> playerView.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void setOutputMute(boolean mute) {
        mMediaPlayer.setOutputMute(mute);
    }

    @Override
    public void release() {
        mPrepared = false;
        mMediaPlayer.release();
        // The hide runs after the player is released and only takes effect later on the main
        // thread.
        setPlayerViewVisible(false);
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        mPrepared = true;
        // The listener is read once into a local, so one cleared by setListener at the same moment
        // is either called or skipped, never called as null.
        Listener listener = mListener;
        if (listener != null) {
            listener.onAdPlayerPrepared();
        }
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        mPrepared = false;
        Listener listener = mListener;
        if (listener != null) {
            listener.onAdPlayerComplete();
        }
    }

    @Override
    public void onError(ITVKMediaPlayer player, int errorCode, String message) {
        // Any error code clears readiness; isReadyToPlay stays false until a later
        // onVideoPrepared.
        mPrepared = false;
        Listener listener = mListener;
        if (listener != null) {
            listener.onAdPlayerError(errorCode);
        }
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
    }

    @Override
    public void onDefinitionSwitched(ITVKMediaPlayer player, String definition) {
    }
}
