package com.tencent.submarine.business.mvvm.attachable;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CommonPlayerControlUI;

/**
 * The proxy of a full-screen (immersive) feed item: the main player with the common control layer.
 */
public class FullFeedAttachPlayerProxy extends BaseFeedsAttachPlayerProxy<CommonPlayerControlUI> {

    @Override
    protected CommonPlayerControlUI getPlayerLayer() {
        // No layer before the first player is built.
        if (playerLayerManager == null) {
            return null;
        }
        return (CommonPlayerControlUI) playerLayerManager.getLayer(PlayerLayerType.CONTROL_LAYER);
    }
}
