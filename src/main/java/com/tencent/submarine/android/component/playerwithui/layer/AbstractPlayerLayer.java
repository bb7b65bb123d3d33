package com.tencent.submarine.android.component.playerwithui.layer;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiLayer;
import com.tencent.submarine.android.component.playerwithui.impl.LayerUiState;

/**
 * Base of the layers over the video: keeps the live state handed to the layer and the layer's
 * UI-state rules, made for the layer view once the state is handed over.
 */
public abstract class AbstractPlayerLayer implements PlayerUiLayer {
    protected PlayerStatusLiveDataGetter playerStatusLiveDataGetter;
    protected LayerUiState layerUiState;

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        this.playerStatusLiveDataGetter = liveDataGetter;
        if (layerUiState == null && getLayerView() != null) {
            layerUiState = new LayerUiState(getLayerView());
        }
    }

    @Override
    public void release() {
    }
}
