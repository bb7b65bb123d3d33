package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;

/**
 * The pause video ad of the small (portrait) player: the full-screen one's views and clicks, sized as
 * a share of the player's width (16:9) and never moved for large mode.
 */
public class QAdPauseVideoSmallScreenView extends QAdPauseVideoFullScreenView {
    public QAdPauseVideoSmallScreenView(Context context) {
        super(context);
    }

    @Override
    protected void setLayoutParams() {
    }
}
