/*
 * Holds the toggle component's configuration: the base setting's fields plus an optional set of
 * keys whose toggles count as on by default. The constructor is private, so instances come only
 * from the nested Builder, which starts the key set from a constant default. From an existing
 * setting the Builder can make a deep copy that duplicates the environment and collections, or two
 * shallow copies that replace only the environment or only the guid and share every other
 * reference with the source. Each copy method loads every field into the builder and then
 * constructs from it, so the builder keeps the values of the last source it copied.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TabToggleComponentSetting extends TabComponentSetting {
    /**
     * May be null, so readers must null-check the getter's result or use isDefaultToggleOnKey,
     * which handles null.
     */
    @Nullable private final Set<String> mDefaultToggleOnKeys;

    @Nullable
    Set<String> getDefaultToggleOnKeys() {
        // Returns the stored reference itself, so callers see the same set the builder was given.
        return mDefaultToggleOnKeys;
    }

    /** 返回key是否属于开关初始状态开key */
    boolean isDefaultToggleOnKey(String toggleKey) {
        // A null or empty key and a null set both give false. For example, key "a" with set {"a"}
        // gives true, while key "a" with a null set gives false.
        return !TextUtils.isEmpty(toggleKey) && mDefaultToggleOnKeys != null
                && mDefaultToggleOnKeys.contains(toggleKey);
    }

    private TabToggleComponentSetting(@NonNull Builder builder) {
        super(builder);
        // Stores the builder's reference without copying it, so later changes to that set show
        // through in this setting.
        mDefaultToggleOnKeys = builder.mDefaultToggleOnKeys;
    }

    static class Builder extends TabComponentSetting.Builder<Builder, TabToggleComponentSetting> {

        /**
         * Starts from a shared constant, so builders that are never given keys all produce
         * settings that point at that same constant set.
         */
        @Nullable private Set<String> mDefaultToggleOnKeys = TabConstant.DEFAULT_DEFAULT_TOGGLE_ON_KEYS;

        Builder defaultToggleOnKeys(@Nullable Set<String> toggleOnKeys) {
            this.mDefaultToggleOnKeys = toggleOnKeys;
            // getSelf keeps the chain typed as this Builder, so toggle-specific and inherited
            // setters can be mixed freely.
            return getSelf();
        }

        @NonNull
        @Override
        protected Builder getSelf() {
            return this;
        }

        @NonNull
        @Override
        TabToggleComponentSetting build() {
            return new TabToggleComponentSetting(this);
        }

        @NonNull
        @Override
        protected TabToggleComponentSetting deepCopy(@NonNull TabToggleComponentSetting setting) {

            // Null source collections fall back to the constant defaults for fixed-after-hit keys,
            // profiles and toggle-on keys. Model and extra params instead get fresh empty
            // ConcurrentHashMaps, so the copy never holds null for those two. Non-null maps go
            // through TabUtils.buildElementNotNullMap before being wrapped in new maps.
            TabEnvironment environmentCopy = TabEnvironment.deepCopy(setting.getEnvironment());
            @Nullable
            Set<String> fixedAfterHitKeysCopy = setting.getFixedAfterHitKeys() == null
                    ? TabConstant.DEFAULT_FIXED_AFTER_HIT_KEYS
                    : new HashSet<>(setting.getFixedAfterHitKeys());
            @Nullable
            Map<String, String> profilesCopy = setting.getProfiles() == null
                    ? TabConstant.DEFAULT_PROFILES
                    : new HashMap<>(TabUtils.buildElementNotNullMap(setting.getProfiles()));
            @Nullable
            ConcurrentHashMap<String, String> modelParamsCopy = setting.getModelParams() == null
                    ? new ConcurrentHashMap<>()
                    : new ConcurrentHashMap<>(TabUtils.buildElementNotNullMap(setting.getModelParams()));
            @Nullable
            ConcurrentHashMap<String, String> extraParamsCopy = setting.getExtraParams() == null
                    ? new ConcurrentHashMap<>()
                    : new ConcurrentHashMap<>(TabUtils.buildElementNotNullMap(setting.getExtraParams()));
            @Nullable
            Set<String> defaultToggleOnKeysCopy = setting.getDefaultToggleOnKeys() == null
                    ? TabConstant.DEFAULT_DEFAULT_TOGGLE_ON_KEYS
                    : new HashSet<>(setting.getDefaultToggleOnKeys());

            // Overwrites every builder field before constructing. Apart from the constant
            // defaults, the copy shares no collection with the source.
            appId(setting.getAppId()).appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    .guid(setting.getGuid())
                    .environment(environmentCopy)
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(fixedAfterHitKeysCopy)
                    .profiles(profilesCopy)
                    .modelParams(modelParamsCopy)
                    .extraParams(extraParamsCopy)
                    .defaultToggleOnKeys(defaultToggleOnKeysCopy);
            // Constructs directly from the builder's freshly overwritten fields, which gives the
            // same result as build().
            return new TabToggleComponentSetting(this);
        }

        @NonNull
        @Override
        protected TabToggleComponentSetting shadowCopyByEnvironment(@NonNull TabToggleComponentSetting setting,
                @Nullable TabEnvironment environmentInParam) {

            // Only the environment comes from the argument, deep-copied. All collections are the
            // source's own references, so mutating one changes both settings.
            appId(setting.getAppId()).appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    .guid(setting.getGuid())
                    .environment(TabEnvironment.deepCopy(environmentInParam))
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(setting.getFixedAfterHitKeys())
                    .profiles(setting.getProfiles())
                    .modelParams(setting.getModelParams())
                    .extraParams(setting.getExtraParams())
                    .defaultToggleOnKeys(setting.getDefaultToggleOnKeys());
            return new TabToggleComponentSetting(this);
        }

        @NonNull
        @Override
        protected TabToggleComponentSetting shadowCopyByGuid(@NonNull TabToggleComponentSetting setting,
                @Nullable String guidInParam) {

            // The guid is replaced by the argument, which may be null. The environment and all
            // collections are shared with the source.
            appId(setting.getAppId()).appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    .guid(guidInParam)
                    .environment(setting.getEnvironment())
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(setting.getFixedAfterHitKeys())
                    .profiles(setting.getProfiles())
                    .modelParams(setting.getModelParams())
                    .extraParams(setting.getExtraParams())
                    .defaultToggleOnKeys(setting.getDefaultToggleOnKeys());
            return new TabToggleComponentSetting(this);
        }
    }
}
