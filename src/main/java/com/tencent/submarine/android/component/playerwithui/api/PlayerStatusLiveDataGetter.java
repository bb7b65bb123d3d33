/*
 * Declares the LiveData streams that layers and controllers observe, covering playback (status,
 * progress, duration, buffer, speed, definition, errors, first frame, ads) and UI state (ui state,
 * lock, favorite, detail). The controllers in this document subscribe with observeForever, so each
 * keeps its observer in a field and removes it from the same getter on release.
 */
package com.tencent.submarine.android.component.playerwithui.api;

import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.meta.TrueViewAdConfig;

import java.util.List;

/**
 * The live state a player UI observes: the player's own state and the UI's (ui state, lock,
 * favorite, video detail).
 */
public interface PlayerStatusLiveDataGetter {
    LiveData<PlayerUiState> getLiveUiState();

    LiveData<Player.PlayerStatus> getLivePlayerStatus();

    LiveData<VideoInfo> getLiveVideoInfo();

    /**
     * Progress, duration and buffer share the seek bar's unit: they become its progress, max and
     * secondary progress, and a released drag sends the bar's progress back to seekTo as
     * milliseconds.
     */
    LiveData<Long> getLiveProgress();

    LiveData<Long> getLiveDuration();

    LiveData<Long> getLiveBuffer();

    LiveData<Float> getLiveSpeed();

    LiveData<String> getLivePlayDefinition();

    LiveData<PlayerErrorInfo> getLiveErrorInfo();

    LiveData<Boolean> getLiveFirstFrameRendered();

    LiveData<Boolean> getLiveVideoInfoState();

    LiveData<Boolean> getLiveIsSplitAdPlaying();

    LiveData<ViewStub> getLivePosterViewStub();

    LiveData<List<Integer>> getLiveMidAdPositions();

    LiveData<TrueViewAdConfig> getLiveTrueViewAdConfig();

    /**
     * This one alone may return null, so callers must check before observing the lock state.
     */
    @Nullable
    LiveData<Boolean> getLiveIsLock();

    LiveData<Integer> getLiveFavoriteUiState();

    LiveData<CharSequence> getFavoriteTipsLiveData();

    LiveData<VideoDetailInfo> getLiveVideoDetailInfo();
}
