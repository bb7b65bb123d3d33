package com.tencent.submarine.ui;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;

/**
 * What the home page's category menu asks of the feeds player while the user is in the menu:
 * set the player's UI state, and keep its control bar from hiding by itself (or let it again).
 */
public interface PlayerControlBarAutoHideCallback {
    void setPlayerUiState(@NonNull PlayerUiState playerUiState);

    void turnOffAutoHide();

    void turnOnAutoHide();
}
