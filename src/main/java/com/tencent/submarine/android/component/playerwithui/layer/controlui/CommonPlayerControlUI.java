/*
 * Standard control layer: it takes its behaviour from the parent unchanged, reports CONTROL_LAYER
 * as its type, and can adopt a supplied layout view.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.view.View;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

public class CommonPlayerControlUI extends BaseActionPlayerControlUI {

    public CommonPlayerControlUI(View view) {
        super(view);
    }

    public CommonPlayerControlUI() {
        super();
    }

    @Override
    protected PlayerLayerType getPlayerLayerType() {
        return PlayerLayerType.CONTROL_LAYER;
    }

    @Override
    protected void onLayerInit() {
        super.onLayerInit();
    }
}
