/*
 * The player-facing surface that UI layers and controllers call. They drive playback through seek,
 * start, pause, retry, definition and speed, open panels by name, and move the UI between
 * PlayerUiState values. In this document a released drag calls seekTo, the error view's retry
 * calls retryPlay, and the error and pause controllers raise the control bar through the two state
 * setters.
 */
package com.tencent.submarine.android.component.playerwithui.api;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerMessage;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.layer.PlayerUIEvent;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;

/**
 * What the UI layers may do with the player: play control, panels and UI state.
 */
public interface RichPlayer {
    void showPanel(@NonNull String panelName);

    void onPanelHide();

    void setPlayerUiState(@NonNull PlayerUiState state);

    /**
     * Both setters appear in this document: the error controller uses setPlayerUiState to force
     * SHOW_CONTROL_BAR, and the pause controller uses updateUiState for the same state.
     */
    void updateUiState(@NonNull PlayerUiState state);

    void notifyUIEvent(@NonNull PlayerUIEvent event);

    boolean onTouchEvent(View view, MotionEvent event);

    /**
     * Plays the current video again from the start of its loading (after an error).
     */
    void retryPlay();

    void seekTo(long positionMs);

    void accurateSeekTo(long positionMs);

    long getCurrentPos();

    void startPlayFrom(Object from);

    void pausePlayFrom(Object from);

    void switchDefinition(@NonNull DefinitionBean definition);

    void setPlaySpeedRatio(float speedRatio);

    void showSpeedChangeTips(String tips);

    void setRemainGold(int remainGold);

    void registerPlayerMsgConsumer(@NonNull Consumer<PlayerMessage> consumer);

    void unregisterPlayerMsgConsumer(@NonNull Consumer<PlayerMessage> consumer);

    Player.PlayerStatus getPlayerStatus();

    PlayerStatusHolder getPlayerStatusHolder();
}
