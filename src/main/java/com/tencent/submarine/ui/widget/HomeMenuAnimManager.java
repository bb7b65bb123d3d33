package com.tencent.submarine.ui.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;

/**
 * Slides the home page's side views in and out: the left menu (categories) moves out by its width
 * to the left, the right views by their width to the right. The player's UI state decides: the
 * plain and control-bar states show them, the others (pure video, panels, ads, seeking) hide them.
 * While a page holds the menu (menu holder count above 0), it is not hidden. getShowStatusLiveData
 * tells whether the menu shows.
 */
public class HomeMenuAnimManager {
    private static final long ANIM_DURATION_MS = 200;

    @Nullable
    private final View leftView;
    @Nullable
    private final View rightView;
    private final MutableLiveData<Boolean> showStatusLiveData = new MutableLiveData<>(false);
    private int leftViewWidth;
    private int menuHolderCount;
    private boolean showing;
    @Nullable
    private ObjectAnimator leftAnimator;
    @Nullable
    private ObjectAnimator rightAnimator;

    public HomeMenuAnimManager(@Nullable View leftView, @Nullable View rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
    }

    public void setLeftViewWidth(int width) {
        this.leftViewWidth = width;
    }

    public boolean isShowing() {
        return showing;
    }

    public MutableLiveData<Boolean> getShowStatusLiveData() {
        return showStatusLiveData;
    }

    public void addMenuHolderCount() {
        menuHolderCount++;
    }

    public void reduceMenuHolderCount() {
        if (menuHolderCount > 0) {
            menuHolderCount--;
        }
    }

    public void handleHomeMenuAnimation(PlayerUiState uiState) {
        if (uiState == PlayerUiState.INIT || uiState == PlayerUiState.INIT_CONTROL_BAR
                || uiState == PlayerUiState.SHOW_CONTROL_BAR) {
            showLeftView();
        } else {
            hideLeftView();
        }
    }

    public void showLeftView() {
        if (showing) {
            return;
        }
        showing = true;
        animate(0, 0);
    }

    public void hideLeftView() {
        if (!showing || menuHolderCount > 0) {
            return;
        }
        showing = false;
        int leftDistance = leftViewWidth > 0 ? leftViewWidth : (leftView == null ? 0 : leftView.getWidth());
        int rightDistance = rightView == null ? 0 : rightView.getWidth();
        animate(-leftDistance, rightDistance);
    }

    private void animate(float leftTranslation, float rightTranslation) {
        releaseAnimator();
        if (leftView != null) {
            leftAnimator = ObjectAnimator.ofFloat(leftView, View.TRANSLATION_X, leftTranslation).setDuration(ANIM_DURATION_MS);
            leftAnimator.start();
        }
        if (rightView != null) {
            rightAnimator = ObjectAnimator.ofFloat(rightView, View.TRANSLATION_X, rightTranslation).setDuration(ANIM_DURATION_MS);
            rightAnimator.start();
        }
        showStatusLiveData.setValue(showing);
    }

    public void releaseAnimator() {
        if (leftAnimator != null) {
            leftAnimator.cancel();
            leftAnimator = null;
        }
        if (rightAnimator != null) {
            rightAnimator.cancel();
            rightAnimator = null;
        }
    }
}
