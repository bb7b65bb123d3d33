package com.tencent.submarine.business.mvvm.ad.feed.player;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CommonPlayerControlUI;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;

/**
 * The proxy of an ad item in the feed: the main player with the common control layer. An ad video
 * always starts from its beginning, so it is not resumed from the feeds player cache.
 */
public class AdFeedAttachPlayerProxy extends BaseFeedsAttachPlayerProxy<CommonPlayerControlUI> {

    @Override
    protected CommonPlayerControlUI getPlayerLayer() {
        if (playerLayerManager == null) {
            return null;
        }
        return (CommonPlayerControlUI) playerLayerManager.getLayer(PlayerLayerType.CONTROL_LAYER);
    }

    @Override
    protected boolean needStartByCache() {
        return false;
    }
}
