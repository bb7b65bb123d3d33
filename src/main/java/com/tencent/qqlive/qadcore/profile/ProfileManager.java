package com.tencent.qqlive.qadcore.profile;

import android.text.TextUtils;

import com.tencent.qqlive.qadcore.profile.mapping.ProfileMapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 落地页预加载：按预加载 key 保存的资源映射。
 */
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    private final Map<String, ProfileMapping> mMappings = new ConcurrentHashMap<>();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mapping the landing page of this key reads its resources from; null if none was
     * prepared.
     */
    public ProfileMapping getPreloadMapping(String key) {
        return TextUtils.isEmpty(key) ? null : mMappings.get(key);
    }

    /**
     * Makes the key's mapping ready before its landing page loads: one that is not there yet is
     * started empty, timed from now, so the page's reports have a mapping to count.
     */
    public void prepareMapping(String key) {
        if (TextUtils.isEmpty(key) || mMappings.containsKey(key)) {
            return;
        }
        ProfileMapping mapping = new ProfileMapping();
        mapping.preloadStartTime = System.currentTimeMillis();
        mMappings.put(key, mapping);
    }
}
