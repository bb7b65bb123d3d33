/*
 * Assembles a PlayerWithUi from an activity, a player and one layer manager. The private
 * constructor registers five panel factories in a fixed order. Each static factory method then
 * adds exactly one control layer: the common one or the creator one. setPlayer optionally supplies
 * an existing player, and build passes the activity, that player (or a newly created one) and the
 * layer manager to PlayerWithUi. Panels are registered only as factories, so none is instantiated
 * while building.
 */
package com.tencent.submarine.android.component.playerwithui.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CommonPlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.CreatorPlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.panel.BrightnessPanel;
import com.tencent.submarine.android.component.playerwithui.panel.DefinitionChoosePanel;
import com.tencent.submarine.android.component.playerwithui.panel.MorePanel;
import com.tencent.submarine.android.component.playerwithui.panel.SpeedChoosePanel;
import com.tencent.submarine.android.component.playerwithui.panel.VolumePanel;

/**
 * Builds a player with its UI: the main feeds/detail player (common control layer) and the
 * creator player (creator control layer); both get the speed, definition, brightness, volume and
 * more panels. Without a given player a new one is made.
 */
public class PlayerBuilder {
    private final Activity activity;
    private final PlayerLayerManager layerManager = new PlayerLayerManager();
    @Nullable
    private Player player;

    private PlayerBuilder(@NonNull Activity activity) {
        this.activity = activity;
        // The order matters: PlayerLayerManager.findPanel instantiates factories front to back
        // until one answers the requested name. Asking for the more panel first therefore also
        // creates the speed, definition, brightness and volume panels on the way.
        layerManager.addPanelFactory(SpeedChoosePanel::new);
        layerManager.addPanelFactory(DefinitionChoosePanel::new);
        layerManager.addPanelFactory(BrightnessPanel::new);
        layerManager.addPanelFactory(VolumePanel::new);
        layerManager.addPanelFactory(MorePanel::new);
    }

    @NonNull
    public static PlayerBuilder defaultMainPlayerBuilder(@NonNull Activity activity) {
        PlayerBuilder builder = new PlayerBuilder(activity);
        // Only CONTROL_LAYER is added here, while the creator builder adds only
        // CREATOR_CONTROL_LAYER, so a builder from either method carries one control layer.
        builder.layerManager.addLayer(PlayerLayerType.CONTROL_LAYER, new CommonPlayerControlUI());
        return builder;
    }

    @NonNull
    public static PlayerBuilder creatorPlayerBuilder(@NonNull Activity activity) {
        PlayerBuilder builder = new PlayerBuilder(activity);
        builder.layerManager.addLayer(PlayerLayerType.CREATOR_CONTROL_LAYER, new CreatorPlayerControlUI());
        return builder;
    }

    @NonNull
    public PlayerBuilder setPlayer(@Nullable Player player) {
        this.player = player;
        return this;
    }

    @NonNull
    public PlayerWithUi build() {
        // A null player, whether never set or reset with setPlayer(null), falls back to a new one
        // from PlayerManager for this activity. The same layer manager object goes to every
        // PlayerWithUi built from this builder.
        Player target = player != null ? player : PlayerManager.getInstance().createPlayer(activity);
        return new PlayerWithUi(activity, target, layerManager);
    }
}
