package com.tencent.submarine.android.component.player.api;

/**
 * A message from the player to its consumers; event 4 means an ad was skipped.
 */
public class PlayerMessage {
    public static final int EVENT_AD_SKIPPED = 4;

    private final int event;
    private final Object data;

    public PlayerMessage(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
