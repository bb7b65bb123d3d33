package com.tencent.submarine.business.tab.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A/B toggles read once a process: the first read of a key goes to TAB, later reads give the same
 * value, so a page never sees a toggle change while the app runs.
 */
public enum ToggleConfigCache {
    INSTANCE;

    private final Map<String, Boolean> mToggles = new ConcurrentHashMap<>();

    public boolean isToggleOn(String key) {
        if (key == null) {
            return false;
        }
        Boolean cached = mToggles.get(key);
        if (cached != null) {
            return cached;
        }
        boolean on = TabManagerHelper.isToggleOn(key);
        mToggles.put(key, on);
        return on;
    }

    public void clear() {
        mToggles.clear();
    }
}
