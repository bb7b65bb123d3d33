package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.ITVKMediaSource;
import com.tencent.qqlive.tvkplayer.vinfo.api.f;

/**
 * OnNetVideo listener
 *
 */
public interface ITVKOnNetVideoInfoListener {
    /**
     * Callback on success.
     *
     * @param requestId          request id
     * @param tvkMediaSource media source
     * @param netVideoInfo         net video info
     */
    void onSuccess(int requestId, @NonNull ITVKMediaSource tvkMediaSource, @NonNull TVKNetVideoInfo netVideoInfo);

    /**
     * Callback on failure.
     *
     * @param requestId      request id
     * @param error fail info
     * @param netVideoInfo     video info, maybe null
     */
    void onFailure(int requestId, @NonNull f error, @Nullable TVKNetVideoInfo netVideoInfo);
}
