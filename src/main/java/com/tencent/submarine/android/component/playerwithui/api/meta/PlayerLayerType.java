package com.tencent.submarine.android.component.playerwithui.api.meta;

/**
 * The layers a player UI can carry over its video.
 */
public enum PlayerLayerType {
    CONTROL_LAYER,
    CREATOR_CONTROL_LAYER,
    CREATOR_FEEDS_CONTROL_LAYER,
    MAIN_TITLE_CONTROL_LAYER,
    CONFIRM_MOBILE_PLAY_LAYER,
    PANEL_LAYER
}
