package com.tencent.submarine.android.component.playerwithui.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The layers of one player UI by type, and its panels (made on first use).
 */
public class PlayerLayerManager {

    /**
     * Makes a panel when it is first shown.
     */
    public interface PanelFactory {
        @NonNull
        PlayerUiPanel create();
    }

    private final Map<PlayerLayerType, PlayerUiLayer> layers = new EnumMap<>(PlayerLayerType.class);
    private final List<PanelFactory> panelFactories = new ArrayList<>();
    private final List<PlayerUiPanel> panels = new ArrayList<>();

    public void addLayer(@NonNull PlayerLayerType type, @NonNull PlayerUiLayer layer) {
        layers.put(type, layer);
    }

    @Nullable
    public PlayerUiLayer getLayer(@NonNull PlayerLayerType type) {
        return layers.get(type);
    }

    @NonNull
    public List<PlayerUiLayer> getLayers() {
        return new ArrayList<>(layers.values());
    }

    public void addPanelFactory(@NonNull PanelFactory factory) {
        panelFactories.add(factory);
    }

    /**
     * The panel that answers to {@code name}, or null. Each factory makes its panel once, on the
     * first search that reaches it; with {@code create} false only panels made before count.
     */
    @Nullable
    public PlayerUiPanel findPanel(@NonNull String name, boolean create) {
        for (PlayerUiPanel panel : panels) {
            if (panel.isSamePanel(name)) {
                return panel;
            }
        }
        if (!create) {
            return null;
        }
        while (!panelFactories.isEmpty()) {
            PlayerUiPanel panel = panelFactories.remove(0).create();
            panels.add(panel);
            if (panel.isSamePanel(name)) {
                return panel;
            }
        }
        return null;
    }

    @NonNull
    public List<PlayerUiPanel> getPanels() {
        return new ArrayList<>(panels);
    }

    public void release() {
        for (PlayerUiLayer layer : layers.values()) {
            layer.release();
        }
        for (PlayerUiPanel panel : panels) {
            panel.release();
        }
        panels.clear();
    }
}
