/*
 * Plays one bonus-page video on a media player from the video engine and turns its life into
 * PlayerEvent reports. init creates the player and must come before loadVideo, which opens the
 * video; the engine's onVideoPrepared then starts it, and a main-thread tick reports progress.
 * Page pause and resume stop and restart only playback that the page itself paused. onPageOut
 * stops the ticks and releases the player for good.
 */
package com.tencent.qqlive.qadcommon.gesture.bonus;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.player.VideoParams;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEvent;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEventObserver;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKMediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/**
 * The player of a bonus page, over the video engine: it plays the page's vid, or a url by the
 * name of its file, follows the page's life and reports start, first frame, progress (every
 * half second), end and failure through PlayerEventObserver.
 */
public class QAdBonusPagePlayer implements ISplitPagePlayer, ITVKMediaPlayer.OnPlayerListener {
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final String DEFINITION = "fhd";

    /**
     * Main-looper handler, so progress ticks always run on the main thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITVKMediaPlayer mMediaPlayer;
    private View mVideoView;
    private boolean mMute;
    private boolean mPrepared;
    /**
     * Set only by onPagePause, so onPageResume restarts playback that the page paused and nothing
     * else.
     */
    private boolean mPausedByPage;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            // The tick ends its own chain once the player is gone or not playing; it reposts
            // itself only while playback runs.
            if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                return;
            }
            notifyEvent(PlayerEvent.EVENT_PROGRESS, (int) mMediaPlayer.getCurrentPosition(), 0);
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    public void init(Context context, ViewGroup playerContainer) {
        // Without init the player stays null and loadVideo returns at once.
        mMediaPlayer = TVKMediaPlayerFactory.createMediaPlayer();
        mMediaPlayer.setOnPlayerListener(this);
        if (playerContainer != null) {
            // A black view fills the container; with a null container none is added, but the
            // player is still made.
            mVideoView = new View(context);
            mVideoView.setBackgroundColor(Color.BLACK);
            playerContainer.addView(mVideoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void loadVideo(VideoParams videoParams) {
        if (mMediaPlayer == null || videoParams == null) {
            return;
        }
        setMute(videoParams.mute);
        // Cleared on each load so onPageResume cannot start a video before the engine reports it
        // prepared.
        mPrepared = false;
        // The vid wins; otherwise the url's file name is the id, so ".../abc123.mp4?x=1" opens
        // "abc123", and with neither the id is null.
        String videoId = !TextUtils.isEmpty(videoParams.vid) ? videoParams.vid : fileName(videoParams.url);
        mMediaPlayer.openMediaPlayer(new TVKPlayerVideoInfo(videoId, ""), DEFINITION, 0, 0);
    }

    /** The name of a url's file without its extension: ".../abc123.mp4?x=1" gives "abc123". */
    static String fileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return null;
        }
        // dot > 0 leaves a name like ".hidden" whole, and "a.b.mp4" loses only ".mp4" to give
        // "a.b".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOutputMute(mute);
        }
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageResume() {
        if (mMediaPlayer != null && mPrepared && mPausedByPage) {
            mPausedByPage = false;
            mMediaPlayer.start();
            mHandler.post(mProgressTick);
        }
    }

    @Override
    public void onPagePause() {
        // A player that is not playing is left alone and the flag stays false, so a later resume
        // will not start it.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mPausedByPage = true;
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageOut() {
        // Ticks are removed first so none reaches the released player; the null then makes the
        // tick, resume and mute skip the player.
        mHandler.removeCallbacks(mProgressTick);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer player) {
        // Playback starts by itself; the start event carries the duration as an int, and the first
        // progress tick follows half a second later.
        mPrepared = true;
        player.start();
        notifyEvent(PlayerEvent.EVENT_PLAY_START, (int) player.getDuration(), 0);
        notifyEvent(PlayerEvent.EVENT_RENDERING, 0, 0);
        mHandler.postDelayed(mProgressTick, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void onCompletion(ITVKMediaPlayer player) {
        // Progress stops before the finish event, which carries the duration.
        mHandler.removeCallbacks(mProgressTick);
        notifyEvent(PlayerEvent.EVENT_PLAY_FINISH, (int) player.getDuration(), 0);
    }

    @Override
    public void onError(ITVKMediaPlayer player, int errorCode, String message) {
        mHandler.removeCallbacks(mProgressTick);
        // The error code goes out as the fail reason; the message is dropped.
        notifyEvent(PlayerEvent.EVENT_PLAY_FAILED, 0, errorCode);
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer player) {
    }

    @Override
    public void onDefinitionSwitched(ITVKMediaPlayer player, String definition) {
    }

    private static void notifyEvent(int eventId, int timeOffset, int failReason) {
        PlayerEvent event = new PlayerEvent();
        event.eventId = eventId;
        event.timeOffset = timeOffset;
        event.failReason = failReason;
        PlayerEventObserver.notifyEvent(event);
    }
}
