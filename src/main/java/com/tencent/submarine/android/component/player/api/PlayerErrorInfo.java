package com.tencent.submarine.android.component.player.api;

/**
 * An error the player met: its code ({@code what}), extra code, message and the source that
 * played when it happened.
 */
public class PlayerErrorInfo {
    private final int what;
    private final int extra;
    private final String message;
    private final String playSource;

    public PlayerErrorInfo(int what, int extra, String message, String playSource) {
        this.what = what;
        this.extra = extra;
        this.message = message;
        this.playSource = playSource;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public String getPlaySource() {
        return playSource;
    }

    @Override
    public String toString() {
        return "PlayerErrorInfo{what=" + what + ", extra=" + extra + ", message=" + message + "}";
    }
}
