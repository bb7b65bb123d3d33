/*
 * Binds a control layer ErrorView to the live error info. A non-null error fills the view's title
 * and error code subtitle, makes it visible and raises the control bar, and a null error hides it.
 * The retry button hides the view, asks the player to retry and reports the click to
 * EventCollector. With a null error view, every callback returns without doing anything and no
 * retry handler is set.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.basic.component.ui.ErrorView;

/**
 * Shows the player's error in the control layer's error view (title and error code) and plays the
 * video again on retry; the view hides while there is no error.
 */
public class PlayerErrorController {
    @NonNull
    private final RichPlayer player;
    @Nullable
    private final ErrorView errorView;
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    private final Observer<PlayerErrorInfo> onError = this::onError;

    public PlayerErrorController(@NonNull RichPlayer player, @Nullable ErrorView errorView) {
        this.player = player;
        this.errorView = errorView;
        if (errorView != null) {
            // The view starts hidden so it appears only after the first non-null error arrives.
            errorView.setVisibility(View.GONE);
            errorView.setOnRetryClick(v -> {
                // It is hidden before the retry so the old error is gone while the video loads
                // again; a new error shows it again through onError.
                errorView.setVisibility(View.GONE);
                player.retryPlay();
                EventCollector.getInstance().onViewClicked(v);
            });
        }
    }

    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        // Any observer on a previous getter is dropped first, so only one error stream drives the
        // view.
        release();
        this.liveDataGetter = liveDataGetter;
        liveDataGetter.getLiveErrorInfo().observeForever(onError);
    }

    private void onError(@Nullable PlayerErrorInfo errorInfo) {
        if (errorView == null) {
            return;
        }
        if (errorInfo == null) {
            errorView.setVisibility(View.GONE);
            return;
        }
        errorView.setTitle(errorView.getResources().getString(R.string.common_error));
        // getWhat fills the error_code string's format argument, so the subtitle shows the
        // player's numeric error.
        errorView.setSubtitle(errorView.getResources().getString(R.string.error_code, errorInfo.getWhat()));
        errorView.setVisibility(View.VISIBLE);
        // The error view sits in the control layer: the control bar comes up to show it.
        player.setPlayerUiState(PlayerUiState.SHOW_CONTROL_BAR);
    }

    public void release() {
        if (liveDataGetter != null) {
            liveDataGetter.getLiveErrorInfo().removeObserver(onError);
        }
        liveDataGetter = null;
    }
}
