package com.tencent.submarine.android.component.playerwithui.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;

/**
 * Keeps a layer's view in step with the UI state: while an ad plays or the player waits for the
 * mobile-network confirmation the layer is hidden.
 */
public class LayerUiState {
    private final View layerView;
    /**
     * True while one of the hiding states keeps a layer gone that was visible before it, so only
     * such a layer is shown again when that state ends; a closed panel stays closed.
     */
    private boolean hiddenByState;

    public LayerUiState(@NonNull View layerView) {
        this.layerView = layerView;
    }

    /**
     * States in which the control bar is not shown.
     */
    public boolean isGoneState(PlayerUiState state) {
        return state == PlayerUiState.PURE || state == PlayerUiState.SHOW_PANEL || state == PlayerUiState.GOLD_ONLY
                || state == PlayerUiState.AD_PLAYING || state == PlayerUiState.AD_COUNTDOWN;
    }

    public void onPlayerUiStateChanged(PlayerUiState state) {
        if (state == PlayerUiState.AD_PLAYING || state == PlayerUiState.AD_COUNTDOWN
                || state == PlayerUiState.MOBILE_NETWORK_PAUSE) {
            if (layerView.getVisibility() == View.VISIBLE) {
                hiddenByState = true;
            }
            layerView.setVisibility(View.GONE);
        } else if (hiddenByState) {
            hiddenByState = false;
            layerView.setVisibility(View.VISIBLE);
        }
    }
}
