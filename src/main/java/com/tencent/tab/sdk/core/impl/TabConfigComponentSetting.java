/*
 * Holds the settings a config component runs with: the common component settings plus a map of
 * default config values, built through a fluent builder. The builder can also make a setting from
 * an existing one. deepCopy gives the new setting its own environment and collections, while
 * shadowCopyByEnvironment and shadowCopyByGuid reuse the source's collections and replace only the
 * environment or the guid. Each copy method first writes every field into the builder and then
 * constructs from it, so the builder keeps those values afterwards.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * tabConfig 所需参数配置类
 */
final class TabConfigComponentSetting extends TabComponentSetting {
    /**
     * Default values keyed by config key. This is null only when the builder was given null, and
     * TabConfigDataFetcher passes it to the response parser.
     */
    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    /**
     * Returns the held map itself, not a copy, so a caller that changes it also changes this
     * setting.
     */
    @Nullable
    Map<String, Object> getDefaultConfigValues() {
        return mDefaultConfigValues;
    }

    /**
     * Reads the builder's field when the setting is constructed, so later calls to
     * defaultConfigValues on the builder do not reach this instance, but the map object itself is
     * shared with whoever supplied it.
     */
    private TabConfigComponentSetting(@NonNull Builder builder) {
        super(builder);
        mDefaultConfigValues = builder.mDefaultConfigValues;
    }

    /**
     * Passes itself as the parent's generic parameter so that the inherited chained setters return
     * this builder type. It starts from the shared default constant until defaultConfigValues is
     * called.
     */
    static class Builder extends TabComponentSetting.Builder<Builder, TabConfigComponentSetting> {
        // 要端上设置的参数
        @Nullable
        private Map<String, Object> mDefaultConfigValues = TabConstant.DEFAULT_DEFAULT_CONFIG_VALUES;

        /**
         * Stores the reference exactly as given, null included, without copying it.
         */
        TabConfigComponentSetting.Builder defaultConfigValues(@Nullable Map<String, Object> defaultConfigValues) {
            mDefaultConfigValues = defaultConfigValues;
            return this;
        }

        @Override
        @NonNull
        public TabConfigComponentSetting build() {
            return new TabConfigComponentSetting(this);
        }

        @NonNull
        @Override
        protected TabConfigComponentSetting deepCopy(@NonNull TabConfigComponentSetting setting) {
            // The environment goes through TabEnvironment.deepCopy, so the new setting does not
            // share it with the source.
            TabEnvironment newEnv = TabEnvironment.deepCopy(setting.getEnvironment());
            final Set<String> newFixedAfterHitKeys;
            final Set<String> originFixedAfterHitKeys = setting.getFixedAfterHitKeys();
            // A null key set is replaced by the shared default constant, not by a fresh set.
            // Otherwise a new HashSet holds the same strings, so adding to one set does not change
            // the other.
            if (originFixedAfterHitKeys == null) {
                newFixedAfterHitKeys = TabConstant.DEFAULT_FIXED_AFTER_HIT_KEYS;
            } else {
                newFixedAfterHitKeys = new HashSet<>(originFixedAfterHitKeys);
            }

            final Map<String, String> newProfiles;
            final Map<String, String> originProfiles = setting.getProfiles();
            if (originProfiles == null) {
                newProfiles = TabConstant.DEFAULT_PROFILES;
            } else {
                // Profiles pass through TabUtils.buildElementNotNullMap before being copied into a
                // new HashMap owned by the copy.
                newProfiles = new HashMap<>(TabUtils.buildElementNotNullMap(originProfiles));
            }

            final ConcurrentHashMap<String, String> newModelParams;
            final Map<String, String> originModelParams = setting.getModelParams();
            // Unlike the profiles, null model and extra params fall back to a new empty
            // ConcurrentHashMap rather than a constant, so each copy owns a map it can write to
            // concurrently.
            if (originModelParams == null) {
                newModelParams = new ConcurrentHashMap<>();
            } else {
                newModelParams = new ConcurrentHashMap<>(TabUtils.buildElementNotNullMap(originModelParams));
            }

            final ConcurrentHashMap<String, String> newExtraParams;
            final Map<String, String> originExtraParams = setting.getExtraParams();
            if (originExtraParams == null) {
                newExtraParams = new ConcurrentHashMap<>();
            } else {
                newExtraParams = new ConcurrentHashMap<>(TabUtils.buildElementNotNullMap(originExtraParams));
            }

            final Map<String, Object> newDefaultConfigValues;
            final Map<String, Object> originDefaultConfigValues = setting.getDefaultConfigValues();
            // The new HashMap copies the entries only, so its values are the same objects as in
            // the source map.
            if (originDefaultConfigValues == null) {
                newDefaultConfigValues = TabConstant.DEFAULT_DEFAULT_CONFIG_VALUES;
            } else {
                newDefaultConfigValues = new HashMap<>(originDefaultConfigValues);
            }

            // core配置
            appId(setting.getAppId())
                    .appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    // config服务所需配置
                    .guid(setting.getGuid())
                    .environment(newEnv)
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(newFixedAfterHitKeys)
                    .profiles(newProfiles)
                    .modelParams(newModelParams)
                    .extraParams(newExtraParams)
                    // 配置类配置
                    .defaultConfigValues(newDefaultConfigValues);
            // Constructs from the builder fields set just above, which gives the same result as
            // calling build().
            return new TabConfigComponentSetting(this);
        }

        /**
         * Every collection and the guid are shared with the source by reference, so a change to
         * one of its maps shows in both settings. Only the given environment is copied, and a null
         * environment is handed to TabEnvironment.deepCopy as it is.
         */
        @NonNull
        @Override
        protected TabConfigComponentSetting shadowCopyByEnvironment(@NonNull TabConfigComponentSetting setting,
                                                                    @Nullable TabEnvironment environment) {
            // core配置
            appId(setting.getAppId())
                    .appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    // config服务所需配置
                    .guid(setting.getGuid())
                    .environment(TabEnvironment.deepCopy(environment))
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(setting.getFixedAfterHitKeys())
                    .profiles(setting.getProfiles())
                    .modelParams(setting.getModelParams())
                    .extraParams(setting.getExtraParams())
                    // 配置类配置
                    .defaultConfigValues(setting.getDefaultConfigValues());
            return new TabConfigComponentSetting(this);
        }

        /**
         * Shares everything with the source the way shadowCopyByEnvironment does, but here the
         * environment object is shared too, and only the guid is replaced (null is allowed).
         */
        @NonNull
        @Override
        protected TabConfigComponentSetting shadowCopyByGuid(@NonNull TabConfigComponentSetting setting, @Nullable String guid) {
            // core配置
            appId(setting.getAppId())
                    .appKey(setting.getAppKey())
                    .sceneId(setting.getSceneId())
                    // config服务所需配置
                    .guid(guid)
                    .environment(setting.getEnvironment())
                    .requestTimeout(setting.getRequestTimeout())
                    .autoReport(setting.isAutoReport())
                    .autoPoll(setting.isAutoPoll())
                    .fixedAfterHitKeys(setting.getFixedAfterHitKeys())
                    .profiles(setting.getProfiles())
                    .modelParams(setting.getModelParams())
                    .extraParams(setting.getExtraParams())
                    // 配置类配置
                    .defaultConfigValues(setting.getDefaultConfigValues());
            return new TabConfigComponentSetting(this);
        }

        /**
         * The generic parent builder calls this to return the concrete builder type from its
         * chained setters.
         */
        @Override
        @NonNull
        protected TabConfigComponentSetting.Builder getSelf() {
            return this;
        }
    }
}
