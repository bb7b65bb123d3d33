package com.tencent.submarine.business.mvvm.submarineview;

import java.util.HashMap;
import java.util.Map;

/**
 * Report params written inline: keys and values in turn.
 */
public final class ReportParamMap {
    private ReportParamMap() {
    }

    /** The map of the given key, value, key, value...; a key without its value is dropped. */
    public static Map<String, String> of(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
