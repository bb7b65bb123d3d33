package com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay;

import androidx.annotation.NonNull;

import com.tencent.submarine.business.tab.manager.TabManagerHelper;

/**
 * Reads the long-press speed play setting from the remote config: the toggle turns it on, the
 * speed comes from its config (2x when unset or not above normal speed).
 */
public final class SpeedPlayConfigHelper {
    static final String TOGGLE_KEY = "toggle_long_press_speed_play";
    static final String SPEED_KEY = "long_press_speed_play_speed";
    static final String IMAGE_KEY = "long_press_speed_play_image";
    private static final float DEFAULT_SPEED = 2.0f;

    private SpeedPlayConfigHelper() {
    }

    @NonNull
    public static SpeedPlayConfig getSpeedPlayConfig() {
        float speed = (float) TabManagerHelper.getConfigDouble(SPEED_KEY);
        if (speed <= 1.0f) {
            speed = DEFAULT_SPEED;
        }
        return new SpeedPlayConfig(TabManagerHelper.isToggleOn(TOGGLE_KEY), speed,
                TabManagerHelper.getConfigString(IMAGE_KEY, ""));
    }
}
