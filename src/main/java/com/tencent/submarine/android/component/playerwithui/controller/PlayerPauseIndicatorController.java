/*
 * Watches the player status from setLiveDataGetter onward and, on STATUS_PAUSED, asks the player
 * to update the UI state to SHOW_CONTROL_BAR. The observer is kept in a field so release removes
 * the same instance from the same getter, and a new getter replaces the old subscription.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;

/**
 * When the video pauses, the controls come up so that the paused state and the play button show.
 */
public class PlayerPauseIndicatorController {
    @NonNull
    private final RichPlayer player;
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    private final Observer<Player.PlayerStatus> onStatus = this::onStatus;

    public PlayerPauseIndicatorController(@NonNull RichPlayer player) {
        this.player = player;
    }

    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        release();
        this.liveDataGetter = liveDataGetter;
        liveDataGetter.getLivePlayerStatus().observeForever(onStatus);
    }

    private void onStatus(Player.PlayerStatus status) {
        // A pause while SHOW_PANEL is current leaves the panel in place. Any other state,
        // including null before the first UI state arrives, brings up the control bar.
        if (status == Player.PlayerStatus.STATUS_PAUSED && liveDataGetter != null
                && liveDataGetter.getLiveUiState().getValue() != PlayerUiState.SHOW_PANEL) {
            player.updateUiState(PlayerUiState.SHOW_CONTROL_BAR);
        }
    }

    public void release() {
        if (liveDataGetter != null) {
            liveDataGetter.getLivePlayerStatus().removeObserver(onStatus);
        }
        liveDataGetter = null;
    }
}
