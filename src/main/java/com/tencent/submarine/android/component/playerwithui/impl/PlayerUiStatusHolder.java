/*
 * Holds the LiveData that the UI layers observe, next to the player status kept by the
 * PlayerStatusHolder base. Each getter returns the same mutable instance every time, so a value
 * one layer sets reaches every observer of that instance.
 */
package com.tencent.submarine.android.component.playerwithui.impl;

import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.VideoDetailInfo;

/**
 * The player's state plus the UI's: ui state, lock, favorite state and tips, video detail.
 */
public class PlayerUiStatusHolder extends PlayerStatusHolder implements PlayerStatusLiveDataGetter {
    /**
     * Starts at INIT, the same value PlayerWithUi.loadVideo writes back before each new video.
     */
    private final MutableLiveData<PlayerUiState> liveUiState = new MutableLiveData<>(PlayerUiState.INIT);
    private final MutableLiveData<Boolean> liveIsLock = new MutableLiveData<>(false);
    /**
     * Favorite state as a plain integer, starting at 0. The tips and the video detail start with
     * no value, so their observers get nothing until one is set.
     */
    private final MutableLiveData<Integer> liveFavoriteUiState = new MutableLiveData<>(0);
    private final MutableLiveData<CharSequence> favoriteTipsLiveData = new MutableLiveData<>();
    private final MutableLiveData<VideoDetailInfo> liveVideoDetailInfo = new MutableLiveData<>();

    @Override
    public MutableLiveData<PlayerUiState> getLiveUiState() {
        return liveUiState;
    }

    @Override
    public MutableLiveData<Boolean> getLiveIsLock() {
        return liveIsLock;
    }

    @Override
    public MutableLiveData<Integer> getLiveFavoriteUiState() {
        return liveFavoriteUiState;
    }

    @Override
    public MutableLiveData<CharSequence> getFavoriteTipsLiveData() {
        return favoriteTipsLiveData;
    }

    @Override
    public MutableLiveData<VideoDetailInfo> getLiveVideoDetailInfo() {
        return liveVideoDetailInfo;
    }
}
