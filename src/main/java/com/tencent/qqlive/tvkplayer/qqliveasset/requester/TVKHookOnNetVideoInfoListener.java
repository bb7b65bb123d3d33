/*
 * Wraps another listener. Each result first goes to an optional wrapper listener as info event
 * 521, then is forwarded unchanged to the wrapped listener, so the wrapper always sees a result
 * before the downstream listener does.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.api.ITVKPlayerWrapper;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.ITVKMediaSource;
import com.tencent.qqlive.tvkplayer.vinfo.api.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.api.f;

/**
 * Listener hook that reports net video info results to the player wrapper listener before forwarding them.
 *
 */
public class TVKHookOnNetVideoInfoListener implements ITVKOnNetVideoInfoListener {
    @NonNull private final ITVKOnNetVideoInfoListener mListener;
    /**
     * When null, both callbacks only forward to mListener.
     */
    @Nullable private final ITVKPlayerWrapper.ITVKPlayerWrapperListener mWrapperListener;

    public TVKHookOnNetVideoInfoListener(@NonNull ITVKOnNetVideoInfoListener listener,
                                         @Nullable ITVKPlayerWrapper.ITVKPlayerWrapperListener wrapperListener) {
        mListener = listener;
        mWrapperListener = wrapperListener;
    }

    @Override
    public void onSuccess(int requestId,
                          @NonNull ITVKMediaSource mediaSource,
                          @NonNull TVKNetVideoInfo netVideoInfo) {
        if (mWrapperListener != null) {
            mWrapperListener.onNetVideoInfo(netVideoInfo);
            // On success the wrapper gets onNetVideoInfo first, then event 521 carrying the net
            // video info object itself as extra.
            mWrapperListener.onInfo(521, 0L, 0L, netVideoInfo);
        }
        mListener.onSuccess(requestId, mediaSource, netVideoInfo);
    }

    @Override
    public void onFailure(int requestId,
                          @NonNull f errorInfo,
                          @Nullable TVKNetVideoInfo netVideoInfo) {
        if (mWrapperListener != null) {
            // The failure extra defaults to c(); for live video info it becomes
            // String.valueOf(b()), so event 521 carries a string extra either way.
            String extra = errorInfo.c();
            if (netVideoInfo instanceof TVKLiveVideoInfo) {
                extra = String.valueOf(errorInfo.b());
            }
            mWrapperListener.onInfo(521, 0L, 0L, extra);
        }
        mListener.onFailure(requestId, errorInfo, netVideoInfo);
    }
}
