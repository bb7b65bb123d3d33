package com.tencent.submarine.business.mvvm.attachable;

import android.media.MediaPlayer;
import android.view.View;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayerProxy;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Plays a feed page's background music while its cell is on screen: the params' metadata names
 * the raw audio resource, which loops; the music pauses with the page and stops on release. Its
 * player view is an empty view, as the music shows nothing.
 */
public class FeedsAudioAttachablePlayerProxy extends AttachPlayerProxy<MediaPlayer> {
    private static final String TAG = "FeedsAudioProxy";

    private View playerView;

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    protected MediaPlayer obtainPlayer(ViewPlayParams params) {
        if (!(params.getMetaData() instanceof Integer) || getActivity() == null) {
            return null;
        }
        MediaPlayer player = MediaPlayer.create(getActivity(), (Integer) params.getMetaData());
        if (player == null) {
            QQLiveLog.e(TAG, "audio not playable: " + params.getMetaData());
            return null;
        }
        player.setLooping(true);
        playerView = new View(getActivity());
        return player;
    }

    @Override
    public boolean startPlay(ViewPlayParams params) {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
        return true;
    }

    @Override
    protected void performOnPagePause() {
        super.performOnPagePause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    protected void performOnPageResume() {
        super.performOnPageResume();
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    protected void onReleasePlayer() {
        mPlayer.stop();
        mPlayer.release();
    }
}
