package com.tencent.submarine.android.component.playerwithui.window;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Keeps the window in step with the player UI: the system bars stay hidden (immersive) and the
 * status layout shows only while the full control bar is up (state 2; 0 is the initial state, 1
 * no controls or only the seek bar).
 */
public class PlayerUIWindowManager {
    public static final int STATE_INIT = 0;
    public static final int STATE_NO_CONTROL = 1;
    public static final int STATE_CONTROL_BAR = 2;

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Nullable
    private View decorView;
    @Nullable
    private ViewGroup statusLayout;
    private int windowState = STATE_INIT;

    public void setDecorView(@Nullable View decorView) {
        this.decorView = decorView;
    }

    public void setStatusLayout(@Nullable ViewGroup statusLayout) {
        this.statusLayout = statusLayout;
        applyState();
    }

    public int getWindowState() {
        return windowState;
    }

    public void onPlayerUIWindowStateChanged(int state) {
        windowState = state;
        applyState();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            hideSystemBars();
        }
    }

    public void clearViews() {
        decorView = null;
        statusLayout = null;
    }

    private void applyState() {
        if (statusLayout != null) {
            statusLayout.setVisibility(windowState == STATE_CONTROL_BAR ? View.VISIBLE : View.GONE);
        }
        hideSystemBars();
    }

    private void hideSystemBars() {
        if (decorView != null) {
            decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }
}
