package com.tencent.submarine.android.component.playerwithui.api;

/**
 * Which panel style the player uses: full-height panels, or the quarter panels (set from the A/B
 * config when it arrives).
 */
public final class PlayerPanelTab {
    private static volatile boolean quarterPlayerPanel;

    private PlayerPanelTab() {
    }

    public static boolean isQuarterPlayerPanel() {
        return quarterPlayerPanel;
    }

    public static void setQuarterPlayerPanel(boolean quarter) {
        quarterPlayerPanel = quarter;
    }
}
