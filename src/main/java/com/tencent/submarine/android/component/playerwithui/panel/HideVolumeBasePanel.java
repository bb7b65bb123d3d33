package com.tencent.submarine.android.component.playerwithui.panel;

import com.tencent.submarine.basic.basicapi.broadcast.PlayerBaseBroadcastReceiver;

/**
 * A panel that shows the volume itself: while it is up the page's floating volume indicator
 * stays hidden ("HIDE_VOLUME"), and it comes back when the panel hides ("SHOW_VOLUME").
 */
public abstract class HideVolumeBasePanel extends AbstractPlayerPanel {
    public static final String HIDE_VOLUME = "HIDE_VOLUME";
    public static final String SHOW_VOLUME = "SHOW_VOLUME";

    @Override
    public void show() {
        super.show();
        PlayerBaseBroadcastReceiver.getInstance().send(HIDE_VOLUME, getClass().getSimpleName());
    }

    @Override
    public void hide() {
        super.hide();
        PlayerBaseBroadcastReceiver.getInstance().send(SHOW_VOLUME, getClass().getSimpleName());
    }
}
