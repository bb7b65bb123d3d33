package com.tencent.submarine.android.component.playerwithui.api;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A layer of views over the video. The player UI calls initLayer once with its layer container,
 * then hands it the live state; show/hide switch it, release ends it.
 */
public interface PlayerUiLayer {
    void initLayer(@NonNull ViewGroup parent, @NonNull RichPlayer richPlayer);

    void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter);

    int getLayoutId();

    @Nullable
    View getLayerView();

    void show();

    default void show(Map data) {
        show();
    }

    void hide();

    void release();
}
