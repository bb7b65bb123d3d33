package com.tencent.submarine.android.component.playerwithui.layer;

/**
 * Events the UI layers send to the player UI.
 */
public abstract class PlayerUIEvent {

    /**
     * A tap on the empty area of the video.
     */
    public static final class PlayerRootClickEvent extends PlayerUIEvent {
        public static final PlayerRootClickEvent INSTANCE = new PlayerRootClickEvent();

        private PlayerRootClickEvent() {
        }
    }
}
