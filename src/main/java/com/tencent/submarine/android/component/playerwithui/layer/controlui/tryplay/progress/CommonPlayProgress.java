package com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;

/**
 * A video played in full: it may be played and sought up to its duration.
 */
public class CommonPlayProgress implements ProgressState {
    @NonNull
    private final PlayerStatusLiveDataGetter liveDataGetter;

    public CommonPlayProgress(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        this.liveDataGetter = liveDataGetter;
    }

    @Override
    public long getPlayableMaxPosition() {
        Long duration = liveDataGetter.getLiveDuration().getValue();
        return duration == null ? 0 : duration;
    }
}
