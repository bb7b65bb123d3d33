/*
 * Creator-feeds control layer: it uses the inflated default layout, reports
 * CREATOR_FEEDS_CONTROL_LAYER, and its empty onLayerInit means the parent's hook never runs.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

public class CreatorFeedsPlayerControlUI extends BaseActionPlayerControlUI {

    @Override
    protected PlayerLayerType getPlayerLayerType() {
        return PlayerLayerType.CREATOR_FEEDS_CONTROL_LAYER;
    }

    @Override
    protected void onLayerInit() {
    }
}
