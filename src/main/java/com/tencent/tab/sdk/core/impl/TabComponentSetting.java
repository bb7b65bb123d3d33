/*
 * Holds the option set a component is created with. It is filled from a self-typed Builder whose
 * setters each store one value and return the concrete builder, so calls can be chained. The
 * constructor normalises the builder's values: an empty or null id becomes an empty string, a null
 * environment becomes the default environment, and the timeout goes through a positive check.
 * Flags and collections are taken as given, so a null collection set on the builder stays null
 * here. Subclasses supply build and the routines that derive a new setting from an existing one.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.Map;
import java.util.Set;

/**
 * There are no setters and every field is final and set once in the constructor, so an altered
 * setting comes from the builder's copy methods, not from changing this one.
 */
abstract class TabComponentSetting {

    @NonNull
    private final String mAppId;
    @NonNull
    private final String mAppKey;
    @Nullable
    private final String mSceneId;
    @Nullable
    private final String mGuid;
    @NonNull
    private final TabEnvironment mEnvironment;
    private final int mRequestTimeout;
    private final boolean mIsInitiativeUpdate;
    private final boolean mIsAutoReport;
    private final boolean mIsAutoPoll;
    @Nullable
    private final Set<String> mFixedAfterHitKeys;
    @Nullable
    private final Map<String, String> mProfiles;
    @Nullable
    private final Map<String, String> mModelParams;
    @Nullable
    private final Map<String, String> mExtraParams;

    protected TabComponentSetting(@NonNull Builder builder) {
        // TextUtils.isEmpty treats null and "" alike, so a null builder value is stored as "" and
        // getAppId never returns null.
        this.mAppId = TextUtils.isEmpty(builder.mAppId) ? "" : builder.mAppId;
        this.mAppKey = TextUtils.isEmpty(builder.mAppKey) ? "" : builder.mAppKey;
        // Because of this check and the next, getSceneId and getGuid return "" rather than null
        // when no value was set.
        this.mSceneId = TextUtils.isEmpty(builder.mSceneId) ? "" : builder.mSceneId;
        this.mGuid = TextUtils.isEmpty(builder.mGuid) ? "" : builder.mGuid;
        // Only a null environment is replaced; any non-null value set on the builder is kept as it
        // is.
        this.mEnvironment = builder.mEnvironment == null ? TabConstant.DEFAULT_ENVIRONMENT : builder.mEnvironment;
        // Non-positive timeouts fall back to 15
        this.mRequestTimeout = TabUtils.getIntWithCheckPositive(builder.mRequestTimeout, 15);
        this.mIsInitiativeUpdate = builder.mIsInitiativeUpdate;
        this.mIsAutoReport = builder.mIsAutoReport;
        this.mIsAutoPoll = builder.mIsAutoPoll;
        // The set and maps are stored by reference with no copy, so later changes to the caller's
        // collections show through the getters.
        this.mFixedAfterHitKeys = builder.mFixedAfterHitKeys;
        this.mProfiles = builder.mProfiles;
        this.mModelParams = builder.mModelParams;
        this.mExtraParams = builder.mExtraParams;
    }

    @NonNull
    String getAppId() {
        return this.mAppId;
    }

    @NonNull
    String getAppKey() {
        return this.mAppKey;
    }

    @NonNull
    TabEnvironment getEnvironment() {
        return this.mEnvironment;
    }

    @Nullable
    Map<String, String> getExtraParams() {
        return this.mExtraParams;
    }

    @Nullable
    Set<String> getFixedAfterHitKeys() {
        return this.mFixedAfterHitKeys;
    }

    @Nullable
    String getGuid() {
        return this.mGuid;
    }

    @Nullable
    Map<String, String> getModelParams() {
        return this.mModelParams;
    }

    @Nullable
    Map<String, String> getProfiles() {
        return this.mProfiles;
    }

    int getRequestTimeout() {
        return this.mRequestTimeout;
    }

    @Nullable
    public String getSceneId() {
        return this.mSceneId;
    }

    boolean isAutoPoll() {
        return this.mIsAutoPoll;
    }

    boolean isAutoReport() {
        return this.mIsAutoReport;
    }

    /**
     * Returns false for a null or empty key and when no key set was configured, so callers need no
     * null checks. For example, with keys {"a"}, isFixedAfterHitKey("a") is true, while
     * isFixedAfterHitKey("") and isFixedAfterHitKey("b") are false.
     */
    boolean isFixedAfterHitKey(String key) {
        return !TextUtils.isEmpty(key)
                && this.mFixedAfterHitKeys != null
                && this.mFixedAfterHitKeys.contains(key);
    }

    boolean isInitiativeUpdate() {
        return this.mIsInitiativeUpdate;
    }

    /**
     * SettingBuilder is the concrete builder type, so chained setters keep that type; Setting is
     * the product type. Defaults are empty ids, the default environment, a timeout of 15,
     * initiative update and auto poll on, auto report off, and the TabConfigConstant collection
     * defaults.
     */
    protected static abstract class Builder<
            SettingBuilder extends Builder<SettingBuilder, Setting>,
            Setting extends TabComponentSetting
            > {
        @NonNull
        private String mAppId = "";
        @NonNull
        private String mAppKey = "";
        @Nullable
        private String mSceneId = "";
        @Nullable
        private String mGuid = "";
        @NonNull
        private TabEnvironment mEnvironment = TabConstant.DEFAULT_ENVIRONMENT;
        /**
         * The setter stores any int unchecked; zero or negative values are only corrected in the
         * TabComponentSetting constructor.
         */
        private int mRequestTimeout = 15;
        private boolean mIsInitiativeUpdate = true;
        private boolean mIsAutoReport = false;
        private boolean mIsAutoPoll = true;
        @Nullable
        private Set<String> mFixedAfterHitKeys = TabConstant.DEFAULT_FIXED_AFTER_HIT_KEYS;
        @Nullable
        private Map<String, String> mProfiles = TabConstant.DEFAULT_PROFILES;
        @Nullable
        private Map<String, String> mModelParams = TabConstant.DEFAULT_MODEL_PARAMS;
        @Nullable
        private Map<String, String> mExtraParams = TabConstant.DEFAULT_EXTRA_PARAMS;

        protected SettingBuilder appId(@NonNull String appId) {
            this.mAppId = appId;
            return this.getSelf();
        }

        protected SettingBuilder appKey(@NonNull String appKey) {
            this.mAppKey = appKey;
            return this.getSelf();
        }

        protected SettingBuilder autoPoll(boolean autoPoll) {
            this.mIsAutoPoll = autoPoll;
            return this.getSelf();
        }

        protected SettingBuilder autoReport(boolean autoReport) {
            this.mIsAutoReport = autoReport;
            return this.getSelf();
        }

        /**
         * Package-private, so only code in this package can finish a build.
         */
        @NonNull
        abstract Setting build();

        @NonNull
        protected abstract Setting deepCopy(@NonNull Setting source);

        protected SettingBuilder environment(@NonNull TabEnvironment environment) {
            this.mEnvironment = environment;
            return this.getSelf();
        }

        protected SettingBuilder extraParams(@Nullable Map<String, String> params) {
            this.mExtraParams = params;
            return this.getSelf();
        }

        protected SettingBuilder fixedAfterHitKeys(@Nullable Set<String> keys) {
            this.mFixedAfterHitKeys = keys;
            return this.getSelf();
        }

        protected SettingBuilder guid(@Nullable String guid) {
            this.mGuid = guid;
            return this.getSelf();
        }


        /**
         * Each setter returns this value, so a concrete builder must return itself here for
         * chaining to keep its own type.
         */
        protected abstract SettingBuilder getSelf();

        protected SettingBuilder initiativeUpdate(boolean isInitiativeUpdate) {
            this.mIsInitiativeUpdate = isInitiativeUpdate;
            return this.getSelf();
        }

        protected SettingBuilder modelParams(@Nullable Map<String, String> params) {
            this.mModelParams = params;
            return this.getSelf();
        }

        protected SettingBuilder profiles(@Nullable Map<String, String> profiles) {
            this.mProfiles = profiles;
            return this.getSelf();
        }

        protected SettingBuilder requestTimeout(int requestTimeout) {
            this.mRequestTimeout = requestTimeout;
            return this.getSelf();
        }

        protected SettingBuilder sceneId(@Nullable String sceneId) {
            this.mSceneId = sceneId;
            return this.getSelf();
        }

        /**
         * The target environment may be null; if it reaches the setting constructor as null, it
         * becomes the default environment.
         */
        @NonNull
        protected abstract Setting shadowCopyByEnvironment(@NonNull Setting source, @Nullable TabEnvironment toEnvironment);

        /**
         * The target guid may be null; if it reaches the setting constructor as null, it is stored
         * as "".
         */
        @NonNull
        protected abstract Setting shadowCopyByGuid(@NonNull Setting source, @Nullable String toGuid);

    }

}
