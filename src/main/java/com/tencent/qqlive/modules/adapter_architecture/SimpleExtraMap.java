package com.tencent.qqlive.modules.adapter_architecture;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表上下文里的附加数据
 */
public class SimpleExtraMap {
    private final Map<String, Object> mMap = new HashMap<>();

    public void put(String key, Object value) {
        mMap.put(key, value);
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void remove(String key) {
        mMap.remove(key);
    }
}
