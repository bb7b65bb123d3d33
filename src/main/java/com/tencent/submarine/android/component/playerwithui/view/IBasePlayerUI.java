/*
 * Contract for a player UI: it takes a layer type and a status LiveData getter, reports the bottom
 * margin it expects, and frees what it holds through release.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

public interface IBasePlayerUI {
    void setUIType(PlayerLayerType layerType);
    void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter);
    float getExpectedBottomMargin();

    void release();
}
