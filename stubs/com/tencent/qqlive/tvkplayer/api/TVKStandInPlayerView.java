/*
 * Plain stand-in for the video engine's render view (no renderer here): a black frame that keeps
 * the video's size, its fill mode and whether it draws opaque.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.player.IQAdPlayerViewCallback;
import com.tencent.qqlive.playerinterface.IQAdPlayerView;

public class TVKStandInPlayerView extends FrameLayout implements IQAdPlayerView {
    private IQAdPlayerViewCallback mCallback;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mXYaxis;
    private boolean mOpaque;

    public TVKStandInPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public void setPlayerCallback(IQAdPlayerViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    @Override
    public void setXYaxis(int type) {
        mXYaxis = type;
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
        mOpaque = opaque;
    }
}
