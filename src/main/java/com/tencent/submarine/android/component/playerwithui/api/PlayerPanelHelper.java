/*
 * Picks a panel's layout resource by testing it with isSamePanel against three known names. It
 * returns the quarter variant when PlayerPanelTab's global flag is set, and the common layout for
 * any other panel.
 */
package com.tencent.submarine.android.component.playerwithui.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.R;

import java.util.Map;

/**
 * The layouts of the panels by name, and showing a panel with data.
 */
public final class PlayerPanelHelper {
    public static final String MORE_PANEL = "MorePanel";
    public static final String EPISODE_PANEL = "EpisodePanel";
    public static final String VIDEO_INTRO_PANEL = "VideoIntroPanel";

    private PlayerPanelHelper() {
    }

    public static int getLayoutId(@NonNull PlayerUiPanel panel) {
        // The flag is read on each call, so a change applies to the next lookup; for example
        // MorePanel with the flag true gets quarter_panel_more.
        boolean quarter = PlayerPanelTab.isQuarterPlayerPanel();
        if (panel.isSamePanel(MORE_PANEL)) {
            return quarter ? R.layout.quarter_panel_more : R.layout.panel_more;
        }
        if (panel.isSamePanel(EPISODE_PANEL)) {
            return quarter ? R.layout.quarter_panel_episode : R.layout.panel_episode;
        }
        if (panel.isSamePanel(VIDEO_INTRO_PANEL)) {
            return quarter ? R.layout.quarter_panel_video_intro : R.layout.panel_video_intro;
        }
        // Speed, definition, brightness, volume and any unnamed panel land here and use the common
        // layout whatever the quarter flag says.
        return R.layout.panel_common;
    }

    public static void show(@NonNull PlayerUiPanel panel, @Nullable Map data) {
        panel.show();
    }
}
