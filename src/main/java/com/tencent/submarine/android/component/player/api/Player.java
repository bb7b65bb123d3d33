package com.tencent.submarine.android.component.player.api;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;

/**
 * The player: loads a {@link VideoInfo}, plays, pauses, seeks, switches speed and definition, and
 * publishes its state through its {@link PlayerStatusHolder}.
 */
public interface Player {

    enum PlayerStatus {
        STATUS_IDLE,
        STATUS_PREPARING,
        STATUS_PREPARED,
        STATUS_PLAYING,
        STATUS_PAUSED,
        STATUS_COMPLETE,
        STATUS_STOPPED,
        STATUS_ERROR,
        STATUS_LOOP_START,
        STATUS_AD_PLAYING,
        STATUS_AD_PAUSE,
        STATUS_AD_COUNTDOWN,
        STATUS_AD_COMPLETE,
        STATUS_AD_ERROR
    }

    interface OnVideoCompletedListener {
        void onVideoCompleted();
    }

    void loadVideo(@NonNull VideoInfo videoInfo);

    void startPlay();

    void pausePlay();

    void stopPlay();

    void seekTo(long positionMs);

    /**
     * Seeks to exactly this position (the engine stand-in always seeks exactly).
     */
    void accurateSeekTo(long positionMs);

    long getCurrentPos();

    void setPlaySpeedRatio(float speedRatio);

    void switchDefinition(@NonNull DefinitionBean definition);

    @Nullable
    VideoInfo getVideoInfo();

    @NonNull
    PlayerStatusHolder getPlayerStatusHolder();

    /**
     * Hands the player another holder to publish into (a UI player adds its UI state to it).
     */
    void setPlayerStatusHolder(@NonNull PlayerStatusHolder holder);

    @Nullable
    View getPlayerView();

    void setOnVideoCompletedListener(@Nullable OnVideoCompletedListener listener);

    /**
     * Where the player's messages go (e.g. a roll ad was skipped).
     */
    void setPlayerMessageConsumer(@Nullable Consumer<PlayerMessage> consumer);

    void release();
}
