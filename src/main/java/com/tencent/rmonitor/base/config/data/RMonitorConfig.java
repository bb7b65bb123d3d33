package com.tencent.rmonitor.base.config.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole monitor config: the global sample ratio, the features switched off by the safe mode,
 * the atta config and one config a plugin (a copy of its default, changed in place by parsing).
 */
public class RMonitorConfig {
    private static final RMonitorConfig INSTANCE = new RMonitorConfig();

    public float sampleRatio = 1f;
    public final List<String> safeMode = new ArrayList<>();
    public JSONObject attaConfig;
    private final Map<String, RPluginConfig> pluginConfigs = new HashMap<>();

    public RMonitorConfig() {
        for (int i = 0; i < DefaultRPluginConfigMng.getDefaultConfigs().size(); i++) {
            RPluginConfig config = DefaultRPluginConfigMng.getDefaultConfigs().valueAt(i).clone();
            pluginConfigs.put(config.name, config);
        }
    }

    public static RMonitorConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null for a name no plugin has.
     */
    public RPluginConfig getPluginConfig(String pluginName) {
        return pluginName == null ? null : pluginConfigs.get(pluginName);
    }

}
