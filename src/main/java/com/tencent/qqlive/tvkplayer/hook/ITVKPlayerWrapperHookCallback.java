/*
 * Hooks that are told about player wrapper operations: updates to report parameters, three ways of
 * opening media (by play URL, by URL with definitions and play type, or by file descriptor),
 * flow-id changes, ad start, and the prepare, start, pause and stop controls.
 */
package com.tencent.qqlive.tvkplayer.hook;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

public interface ITVKPlayerWrapperHookCallback {
    void updateReportParam(TVKProperties tvkProperties);

    void openMediaPlayer(
            Context context,
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo,
            String playUrl,
            long startPositionMs,
            long pauseAfterBufferMs);

    /**
     * The parameter order differs from openMediaPlayer: here startPositionMs comes before the user
     * and video info, and no pause-after-buffer value is passed.
     */
    void openMediaPlayerByUrl(
            Context context,
            String userDefinition,
            String lastDefinition,
            long playType,
            long startPositionMs,
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo playerVideoInfo);

    void openMediaPlayerByPfd(
            Context context,
            ParcelFileDescriptor pfd,
            long startPositionMs,
            long pauseAfterBufferMs);

    void setFlowId(String flowId);

    void startAd();

    void prepare();

    void start();

    void pause();

    void stop();
}
