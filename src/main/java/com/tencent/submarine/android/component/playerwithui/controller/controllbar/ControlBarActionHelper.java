/*
 * Runs the control bar's auto-hide timer on a Handler bound to the main looper. Each
 * requestResetHideTimer call drops the pending hide and, unless auto hiding is forbidden, posts a
 * new one, so the controls go only after a full timeout with no reset in between. When the hide
 * runs, it sets the PURE UI state on the player given through setRichPlayer; with no player set,
 * the request is dropped. shutDown clears every queued callback and the player reference.
 */
package com.tencent.submarine.android.component.playerwithui.controller.controllbar;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;

/**
 * The control bar's auto hide: after PLAYER_CONTROL_HIDE_TIMEOUT ms without a reset the controls
 * go (the UI state becomes PURE), unless auto hiding is forbidden. UI state requests go to the
 * player.
 */
public class ControlBarActionHelper implements ControlBarActionRequester {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks can find and cancel the exact runnable that was
     * posted.
     */
    private final Runnable hideRunnable = this::requestHideAllControls;
    @Nullable
    private RichPlayer richPlayer;
    private boolean disallowAutoHide;

    public void setRichPlayer(@Nullable RichPlayer richPlayer) {
        this.richPlayer = richPlayer;
    }

    public void setPlayerUiState(PlayerUiState state) {
        if (richPlayer != null && state != null) {
            richPlayer.setPlayerUiState(state);
        }
    }

    @Override
    public void requestResetHideTimer() {
        handler.removeCallbacks(hideRunnable);
        if (!disallowAutoHide) {
            handler.postDelayed(hideRunnable, PlayerControlConstants.PLAYER_CONTROL_HIDE_TIMEOUT);
        }
    }

    @Override
    public void requestAllowAutoHide() {
        disallowAutoHide = false;
    }

    @Override
    public void requestDisallowAutoHide() {
        disallowAutoHide = true;
        // Forbidding also cancels a hide that is already queued. Allowing again does not restart
        // the timer, which waits for the next reset.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void requestHideAllControls() {
        handler.removeCallbacks(hideRunnable);
        setPlayerUiState(PlayerUiState.PURE);
    }

    public void stopHideTimer() {
        handler.removeCallbacks(hideRunnable);
    }

    public void shutDown() {
        handler.removeCallbacksAndMessages(null);
        richPlayer = null;
    }
}
