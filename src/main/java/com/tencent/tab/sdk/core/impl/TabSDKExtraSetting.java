/*
 * Immutable base for optional per-module SDK switches and parameter maps, filled only through a
 * subclass of its generic Builder. A concrete builder starts from defaults: initiative update on,
 * auto report off, auto poll on, and the sets and maps from TabConstant. Callers override any
 * value with chained calls, and the builder's build() passes itself to the protected constructor,
 * which copies each field once. The setting holds the same map and set objects the builder held,
 * since nothing here copies them. Its getters are package-private, so only code in this package
 * reads them.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * 额外 SDK 配置
 * <p>
 */
public abstract class TabSDKExtraSetting {

    private final boolean mIsInitiativeUpdate;
    private final boolean mIsAutoReport;
    private final boolean mIsAutoPoll;

    @Nullable
    private final Map<String, String> mExtraParams;
    @Nullable
    private final Map<String, String> mModelParams;
    @Nullable
    private final Map<String, String> mProfiles;
    @Nullable
    private final Set<String> mFixedAfterHitKeys;

    /**
     * Protected, so only subclass constructors can create a setting, and those are reached from
     * their builders' build(). Any builder field left untouched keeps its Builder default, and an
     * explicit null passed to a map or set setter stays null here.
     */
    protected TabSDKExtraSetting(@NonNull final Builder builder) {
        this.mIsInitiativeUpdate = builder.mIsInitiativeUpdate;
        this.mIsAutoReport = builder.mIsAutoReport;
        this.mIsAutoPoll = builder.mIsAutoPoll;

        this.mFixedAfterHitKeys = builder.mFixedAfterHitKeys;
        this.mProfiles = builder.mProfiles;
        this.mModelParams = builder.mModelParams;
        this.mExtraParams = builder.mExtraParams;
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
    Map<String, String> getModelParams() {
        return this.mModelParams;
    }

    @Nullable
    Map<String, String> getProfiles() {
        return this.mProfiles;
    }

    @CheckResult
    boolean isAutoPoll() {
        return this.mIsAutoPoll;
    }

    @CheckResult
    boolean isAutoReport() {
        return this.mIsAutoReport;
    }

    @CheckResult
    boolean isInitiativeUpdate() {
        return this.mIsInitiativeUpdate;
    }

    /**
     * The self-referencing type parameters let each setter return the concrete builder. For
     * TabSDKToggleSetting.Builder, autoPoll(false) returns TabSDKToggleSetting.Builder, so
     * defaultToggleOnKeys(...) can follow in the same chain.
     */
    public static abstract class Builder<SettingBuilder extends Builder<SettingBuilder, Setting>,
            Setting extends TabSDKExtraSetting> {

        private boolean mIsInitiativeUpdate;
        private boolean mIsAutoReport;
        private boolean mIsAutoPoll;

        @Nullable
        private Map<String, String> mExtraParams;
        @Nullable
        private Map<String, String> mModelParams;
        @Nullable
        private Map<String, String> mProfiles;
        @Nullable
        private Set<String> mFixedAfterHitKeys;

        /**
         * These defaults apply to every subclass builder, because Java runs this constructor
         * before the subclass constructor adds its own fields.
         */
        protected Builder() {
            this.mIsInitiativeUpdate = true;
            this.mIsAutoReport = false;
            this.mIsAutoPoll = true;

            this.mFixedAfterHitKeys = TabConstant.DEFAULT_FIXED_AFTER_HIT_KEYS;
            this.mProfiles = TabConstant.DEFAULT_PROFILES;
            this.mModelParams = TabConstant.DEFAULT_MODEL_PARAMS;
            this.mExtraParams = TabConstant.DEFAULT_EXTRA_PARAMS;
        }

        /**
         * 配置是否自动拉取开关
         *
         * @param enable 是否开启拉取
         * @return 自身构建器
         */
        public SettingBuilder autoPoll(boolean enable) {
            this.mIsAutoPoll = enable;
            return getSelf();
        }

        /**
         * 配置是否自动上报
         *
         * @param enable 是否打开天机阵上报
         * @return 自身构建器
         */
        public SettingBuilder autoReport(boolean enable) {
            this.mIsAutoReport = enable;
            return getSelf();
        }

        /**
         * 配置额外的 SDK 参数
         *
         * @param extraParams 额外的 SDK 参数
         * @return 自身构建器
         */
        public SettingBuilder extraParams(@Nullable Map<String, String> extraParams) {
            // Passing null replaces the TabConstant default with null rather than restoring it,
            // and getExtraParams() then returns null. The other map and set setters behave the
            // same way.
            this.mExtraParams = extraParams;
            return getSelf();
        }

        /**
         * 配置命中后不再变化的字段
         *
         * @param fixedAfterHitKeys 命中后不再变化的字段
         * @return 自身构建器
         */
        public SettingBuilder fixedAfterHitKeys(@Nullable Set<String> fixedAfterHitKeys) {
            this.mFixedAfterHitKeys = fixedAfterHitKeys;
            return getSelf();
        }

        /**
         * 配置是否开启主动更新
         *
         * @param enable 是否开启主动更新
         * @return 自身构建器
         */
        public SettingBuilder initiativeUpdate(boolean enable) {
            this.mIsInitiativeUpdate = enable;
            return getSelf();
        }

        /**
         * 配置用户属性
         *
         * @param modelParams 用户属性
         * @return 自身构建器
         */
        public SettingBuilder modelParams(@Nullable Map<String, String> modelParams) {
            this.mModelParams = modelParams;
            return getSelf();
        }

        /**
         * 配置透传参数
         *
         * @param profiles 透传参数
         * @return 自身构建器
         */
        public SettingBuilder profiles(@Nullable Map<String, String> profiles) {
            this.mProfiles = profiles;
            return getSelf();
        }

        /**
         * 构建配置项
         *
         * @return 配置项
         */
        @NonNull
        public abstract Setting build();

        /**
         * Each subclass returns this. The base setters return it, so chained calls keep the
         * subclass type without an unchecked cast.
         */
        @NonNull
        protected abstract SettingBuilder getSelf();
    }
}
