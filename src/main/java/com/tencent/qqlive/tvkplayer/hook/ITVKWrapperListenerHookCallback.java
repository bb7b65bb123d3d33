/*
 * Hooks for player events; TVKHookPlayerWrapperListener calls the matching method before passing
 * an event on. onError takes no arguments, so the hook learns only that an error occurred.
 */
package com.tencent.qqlive.tvkplayer.hook;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;

public interface ITVKWrapperListenerHookCallback {
    void onVideoPrepared();

    void onError();

    void onCompletion();

    void onInfo(int what, long arg1, long arg2, Object extra);

    void onDetailInfo(TPPlayerDetailInfo tpPlayerDetailInfo);

    void onInfoFirstVideoFrameRender();

    void onInfoAudioDecodeModeDidChange(int decodeMode);

    void onInfoAudioTrackSwitchEnd();

    void onPermissionTimeout();

    void onNetVideoInfo(TVKNetVideoInfo tvkNetVideoInfo);

    void onInfoSwitchDefinitionEnd();
}
