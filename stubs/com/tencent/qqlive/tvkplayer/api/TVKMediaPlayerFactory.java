/*
 * Stand-in for the video engine's player factory (the outside video SDK is not available): hands
 * out TVKStandInMediaPlayer instances.
 */
package com.tencent.qqlive.tvkplayer.api;

public final class TVKMediaPlayerFactory {
    private TVKMediaPlayerFactory() {
    }

    public static ITVKMediaPlayer createMediaPlayer() {
        return new TVKStandInMediaPlayer();
    }
}
