/*
 * Control layer with no behaviour of its own beyond reporting MAIN_TITLE_CONTROL_LAYER as its type
 * to BasePlayerControlUI.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

/**
 * 主标题播放控制层。
 */
public class MainTitlePlayerControlUI extends BasePlayerControlUI {

    @Override
    protected PlayerLayerType getPlayerLayerType() {
        return PlayerLayerType.MAIN_TITLE_CONTROL_LAYER;
    }
}
