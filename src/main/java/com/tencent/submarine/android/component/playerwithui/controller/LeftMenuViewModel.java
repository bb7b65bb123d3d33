package com.tencent.submarine.android.component.playerwithui.controller;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.submarine.android.component.player.api.meta.LeftMenuState;

/**
 * Shares the home page's left menu state (showing or hiding) with the player UI.
 */
public class LeftMenuViewModel extends ViewModel {
    @Nullable
    private LiveData<LeftMenuState> liveMenuState;

    public void setLiveMenuState(@Nullable LiveData<LeftMenuState> liveMenuState) {
        this.liveMenuState = liveMenuState;
    }

    @Nullable
    public LiveData<LeftMenuState> getLiveMenuState() {
        return liveMenuState;
    }
}
