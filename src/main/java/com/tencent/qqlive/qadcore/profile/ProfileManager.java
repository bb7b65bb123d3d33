package com.tencent.qqlive.qadcore.profile;

import android.text.TextUtils;

import com.tencent.qqlive.qadcore.profile.mapping.ProfileMapping;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 落地页预加载：按预加载 key 保存的资源映射。
 */
public class ProfileManager {
    private static final String TAG = "ProfileManager";
    private static final ProfileManager INSTANCE = new ProfileManager();

    private final Map<String, ProfileMapping> mMappings = new ConcurrentHashMap<>();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mapping the landing page of this key reads its resources from; null if none was
     * preloaded.
     */
    public ProfileMapping getPreloadMapping(String key) {
        return TextUtils.isEmpty(key) ? null : mMappings.get(key);
    }

    /**
     * Called before the key's landing page loads: the page reads the mapping preloaded under the
     * key, if there is one (nothing in the app preloads one yet).
     */
    public void prepareMapping(String key) {
        ProfileMapping mapping = getPreloadMapping(key);
        QAdLog.i(TAG, "prepareMapping, key=" + key + ", items="
                + (mapping == null ? "none" : String.valueOf(mapping.mappingItems.size())));
    }
}
