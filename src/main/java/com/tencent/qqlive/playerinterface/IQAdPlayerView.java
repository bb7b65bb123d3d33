package com.tencent.qqlive.playerinterface;

import android.view.View;

import com.tencent.qqlive.player.IQAdPlayerViewCallback;

/**
 * The view the ad video renders in: its View, its render callback, the video's own size, how it
 * fills the view (setXYaxis: 0 fit, 2 fill) and whether it draws opaque.
 */
public interface IQAdPlayerView {
    View getPlayerView();

    void setPlayerCallback(IQAdPlayerViewCallback callback);

    void setVideoWidthAndHeight(int videoWidth, int videoHeight);

    void setXYaxis(int type);

    void setOpaqueInfo(boolean opaque);
}
