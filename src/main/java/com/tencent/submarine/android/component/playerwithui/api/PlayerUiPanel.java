package com.tencent.submarine.android.component.playerwithui.api;

import androidx.annotation.NonNull;

/**
 * A panel over the video (speed, definition, brightness, volume, more, episodes): created on the
 * first showPanel with its name and answered by isSamePanel.
 */
public interface PlayerUiPanel extends PlayerUiLayer {
    boolean isInit();

    boolean isShow();

    boolean isSamePanel(@NonNull String tag);
}
