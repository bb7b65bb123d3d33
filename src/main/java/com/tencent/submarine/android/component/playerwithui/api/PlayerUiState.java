package com.tencent.submarine.android.component.playerwithui.api;

/**
 * What the player UI shows: nothing yet (INIT), the bare video (PURE), a panel, only the gold
 * widget, an ad, the control bar, or the pause for mobile network.
 */
public enum PlayerUiState {
    INIT,
    PURE,
    SHOW_PANEL,
    GOLD_ONLY,
    AD_PLAYING,
    AD_COUNTDOWN,
    SEEK_BAR_ONLY,
    INIT_CONTROL_BAR,
    SHOW_CONTROL_BAR,
    MOBILE_NETWORK_PAUSE
}
