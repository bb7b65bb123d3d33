/*
 * Proxy for creator feeds that builds its players with the creator player builder and exposes the
 * creator control layer as its UI layer for the base class's UI helpers.
 */
package com.tencent.submarine.business.mvvm.attachable;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CreatorPlayerControlUI;

public class CreatorAttachPlayerProxy extends BaseFeedsAttachPlayerProxy<CreatorPlayerControlUI> {

    @Override
    protected PlayerWithUi buildPlayer(@Nullable Player player) {
        PlayerWithUi playerWithUi = PlayerBuilder.creatorPlayerBuilder(getActivity())
                .setPlayer(player).build();
        playerLayerManager = playerWithUi.getLayerManager();
        return playerWithUi;
    }

    @Override
    protected CreatorPlayerControlUI getPlayerLayer() {
        if(playerLayerManager == null) {
            return null;
        }
        return (CreatorPlayerControlUI) playerLayerManager.getLayer(PlayerLayerType.CREATOR_CONTROL_LAYER);
    }
}
