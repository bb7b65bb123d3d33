/*
 * Keeps toggles and configs pushed through the update methods in two concurrent maps. The getters
 * use the defaults only for keys with no pushed value.
 */
package com.tencent.qqlive.qadtab.manager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告 toggle 与 config 的读取：先读下发值，没有时用 {@link QAdTabDefaultValues} 的默认值。
 */
public class QAdTab {
    private static final Map<String, Boolean> sToggles = new ConcurrentHashMap<>();
    private static final Map<String, Object> sConfigs = new ConcurrentHashMap<>();

    public static boolean isToggleOn(String key) {
        // ConcurrentHashMap.get throws on a null key, so null is checked first and reads as off.
        Boolean value = key == null ? null : sToggles.get(key);
        if (value != null) {
            return value;
        }
        Set<String> defaults = QAdTabDefaultValues.DEFAULT_TOGGLE_VALUES;
        // A pushed false overrides a default that is on.
        return key != null && defaults.contains(key);
    }

    public static Object getConfig(String key) {
        Object value = key == null ? null : sConfigs.get(key);
        // A null key returns null without touching either map.
        return value != null ? value : (key == null ? null : QAdTabDefaultValues.DEFAULT_CONFIG_VALUES.get(key));
    }

    public static void updateToggle(String key, boolean on) {
        // ConcurrentHashMap rejects null keys and values, so a null key throws here. In
        // updateConfig a null value also throws.
        sToggles.put(key, on);
    }

    public static void updateConfig(String key, Object value) {
        sConfigs.put(key, value);
    }
}
