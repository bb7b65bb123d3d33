package com.tencent.qqlive.qadconfig.adinfo.immersivehotarea;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The hot area of an immersive ad page, read from a delivered config: whether it is on, and its
 * height and margins as parts of the screen (0 to 1). A missing or wrong value counts as 0/off.
 */
public class QAdImmersiveHotAreaConfig {
    private final Map<String, Object> mConfig;

    public QAdImmersiveHotAreaConfig(AtomicReference<Map<String, Object>> config) {
        mConfig = config == null ? null : config.get();
    }

    public boolean enableConfigHotArea() {
        Object value = mConfig == null ? null : mConfig.get("enable");
        return value instanceof Boolean && (Boolean) value;
    }

    public float hotAreaHeightPercent() {
        return percent("heightPercent");
    }

    public float hotAreaMarginBottomPercent() {
        return percent("marginBottomPercent");
    }

    public float hotAreaMarginLeftPercent() {
        return percent("marginLeftPercent");
    }

    public float hotAreaMarginRightPercent() {
        return percent("marginRightPercent");
    }

    private float percent(String key) {
        Object value = mConfig == null ? null : mConfig.get(key);
        if (!(value instanceof Number)) {
            return 0f;
        }
        float percent = ((Number) value).floatValue();
        return percent < 0f || percent > 1f ? 0f : percent;
    }
}
