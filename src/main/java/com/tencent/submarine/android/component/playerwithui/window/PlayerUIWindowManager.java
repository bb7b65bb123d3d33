package com.tencent.submarine.android.component.playerwithui.window;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Keeps the window in step with the player UI: the system bars show while the full control bar is
 * up (state 2) and stay hidden (immersive) otherwise (0 is the initial state, 1 no controls or
 * only the seek bar). The status layout (the page's player area) stays as the page laid it out.
 */
public class PlayerUIWindowManager {
    public static final int STATE_INIT = 0;
    public static final int STATE_NO_CONTROL = 1;
    public static final int STATE_CONTROL_BAR = 2;

    private static final int SHOWN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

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
            applyState();
        }
    }

    public void clearViews() {
        decorView = null;
        statusLayout = null;
    }

    private void applyState() {
        if (decorView != null) {
            decorView.setSystemUiVisibility(windowState == STATE_CONTROL_BAR ? SHOWN_FLAGS : IMMERSIVE_FLAGS);
        }
    }
}
