/*
 * HashMap of extra values with typed getters that fall back to a default when the key is missing
 * or holds another type.
 */
package com.tencent.qqlive.modules.adapter_architecture;

import java.util.HashMap;

/**
 * 列表上下文里的附加数据
 */
public class SimpleExtraMap extends HashMap<String, Object> {
    public boolean getBool(String key) {
        return getBool(key, false);
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = get(key);
        // A value stored as another type, for example the string "true", yields the default;
        // nothing is parsed.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }
}
