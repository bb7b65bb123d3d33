/*
 * Stand-in for the video engine's media player interface (the outside video SDK is not
 * available). Only the members the app's player calls. See TVKStandInMediaPlayer.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.List;

public interface ITVKMediaPlayer {
    int ERROR_INVALID_VID = 1101;
    int ERROR_NOT_OPENED = 1102;

    interface OnPlayerListener {
        void onVideoPrepared(ITVKMediaPlayer player);

        void onCompletion(ITVKMediaPlayer player);

        void onError(ITVKMediaPlayer player, int errorCode, String message);

        void onSeekComplete(ITVKMediaPlayer player);

        void onDefinitionSwitched(ITVKMediaPlayer player, String definition);
    }

    void setOnPlayerListener(OnPlayerListener listener);

    /** Opens the video to play from the start position; a skip end position above 0 is where it ends. */
    void openMediaPlayer(TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndPositionMs);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long positionMs);

    void setPlaySpeedRatio(float ratio);

    boolean switchDefinition(String definition);

    boolean isPlaying();

    /** Sound off (true) or on; the stand-in has no sound and keeps the choice. */
    void setOutputMute(boolean mute);

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    String getCurrentDefinition();

    List<String> getSupportedDefinitions();
}
