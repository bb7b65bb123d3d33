/*
 * Immutable top-level SDK configuration assembled by the nested Builder. It holds the app id, app
 * key, default scene id and guid, environment, request timeout, module type, and optional toggle
 * and config sub-settings. The Builder starts from defaults, and each setter overwrites one field
 * and returns the same builder. build() hands the builder to the private constructor, which fills
 * in missing values once so readers need no checks. Only getSceneId() is public; the other getters
 * are package-private.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.config.TabModuleType;

/**
 * SDK 配置项
 * <p>
 */
public final class TabSDKSetting {

    /**
     * Builder defaults: TabModuleType.All, and null for both sub-settings until toggleSetting() or
     * configSetting() is called.
     */
    private static final TabModuleType DEFAULT_TAB_MODULE_TYPE = TabModuleType.All;
    private static final TabSDKToggleSetting DEFAULT_TAB_SDK_TOGGLE_SETTING = null;
    private static final TabSDKConfigSetting DEFAULT_TAB_SDK_CONFIG_SETTING = null;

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

    @NonNull
    private final TabModuleType mTabModuleType;
    @Nullable
    private final TabSDKToggleSetting mTabSDKToggleSetting;
    @Nullable
    private final TabSDKConfigSetting mTabSDKConfigSetting;

    private TabSDKSetting(@NonNull final Builder builder) {
        // Null or empty strings become "", so none of the four string fields is null after
        // construction, even though sceneId and guid are marked @Nullable. For example, guid(null)
        // gives getGuid() equal to "".
        this.mAppId = TextUtils.isEmpty(builder.mAppId) ? "" : builder.mAppId;
        this.mAppKey = TextUtils.isEmpty(builder.mAppKey) ? "" : builder.mAppKey;
        this.mSceneId = TextUtils.isEmpty(builder.mSceneId) ? "" : builder.mSceneId;
        this.mGuid = TextUtils.isEmpty(builder.mGuid) ? "" : builder.mGuid;
        // A null environment falls back to TabConstant.DEFAULT_ENVIRONMENT, the same value the
        // Builder starts with.
        this.mEnvironment = null == builder.mEnvironment ? TabConstant.DEFAULT_ENVIRONMENT : builder.mEnvironment;
        // Zero or negative timeouts are replaced with 15, the Builder's default. requestTimeout(0)
        // and requestTimeout(-5) both give 15, while requestTimeout(30) stays 30.
        this.mRequestTimeout = builder.mRequestTimeout <= 0 ? 15 : builder.mRequestTimeout;

        // These three are stored as given; only the fields above get fallbacks.
        this.mTabModuleType = builder.mTabModuleType;
        this.mTabSDKToggleSetting = builder.mTabSDKToggleSetting;
        this.mTabSDKConfigSetting = builder.mTabSDKConfigSetting;
    }

    @NonNull
    @CheckResult
    String getAppId() {
        return this.mAppId;
    }

    @NonNull
    @CheckResult
    String getAppKey() {
        return this.mAppKey;
    }

    @NonNull
    @CheckResult
    TabEnvironment getEnvironment() {
        return this.mEnvironment;
    }

    @Nullable
    @CheckResult
    String getGuid() {
        return this.mGuid;
    }

    @CheckResult
    int getRequestTimeout() {
        return this.mRequestTimeout;
    }

    @Nullable
    @CheckResult
    public String getSceneId() {
        return this.mSceneId;
    }

    @NonNull
    @CheckResult
    TabModuleType getTabModuleType() {
        return this.mTabModuleType;
    }

    @Nullable
    @CheckResult
    TabSDKConfigSetting getTabSDKConfigSetting() {
        return this.mTabSDKConfigSetting;
    }

    @Nullable
    @CheckResult
    TabSDKToggleSetting getTabSDKToggleSetting() {
        return this.mTabSDKToggleSetting;
    }

    public static final class Builder {

        @NonNull
        private String mAppId;
        @NonNull
        private String mAppKey;
        @Nullable
        private String mSceneId;
        @Nullable
        private String mGuid;
        @NonNull
        private TabEnvironment mEnvironment;

        private int mRequestTimeout;

        @NonNull
        private TabModuleType mTabModuleType;
        @Nullable
        private TabSDKToggleSetting mTabSDKToggleSetting;
        @Nullable
        private TabSDKConfigSetting mTabSDKConfigSetting;

        /**
         * These defaults match the constructor's fallbacks. A Builder built with no setter calls
         * produces empty strings, the default environment, timeout 15, TabModuleType.All and no
         * sub-settings.
         */
        public Builder() {
            this.mAppId = "";
            this.mAppKey = "";
            this.mSceneId = "";
            this.mGuid = "";
            this.mEnvironment = TabConstant.DEFAULT_ENVIRONMENT;
            this.mRequestTimeout = 15;

            this.mTabModuleType = DEFAULT_TAB_MODULE_TYPE;
            this.mTabSDKToggleSetting = DEFAULT_TAB_SDK_TOGGLE_SETTING;
            this.mTabSDKConfigSetting = DEFAULT_TAB_SDK_CONFIG_SETTING;
        }

        /**
         * 配置 APP ID
         *
         * @param appId 业务 APP ID
         * @return 自身构建器
         */
        public Builder appId(@NonNull String appId) {
            this.mAppId = appId;
            return this;
        }

        /**
         * 应用密钥
         *
         * @param appKey 业务 APP KEY
         * @return 自身构建器
         */
        public Builder appKey(@NonNull String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        /**
         * 构建配置项
         *
         * @return 配置项
         */
        @NonNull
        @CheckResult
        public TabSDKSetting build() {
            // The constructor copies the builder's fields into final fields. Setter calls made on
            // this builder afterwards do not change a setting that was already built.
            return new TabSDKSetting(this);
        }

        /**
         * 配置配置模块开关
         *
         * @param tabSDKConfigSetting 配置模块开关
         * @return 自身构建器
         */
        public Builder configSetting(@Nullable TabSDKConfigSetting tabSDKConfigSetting) {
            // The sub-setting is kept by reference, and the same instance comes back from
            // getTabSDKConfigSetting().
            this.mTabSDKConfigSetting = tabSDKConfigSetting;
            return this;
        }

        /**
         * 配置环境
         *
         * @param environment 环境
         * @return 自身构建器
         */
        public Builder environment(@NonNull TabEnvironment environment) {
            this.mEnvironment = environment;
            return this;
        }

        /**
         * 配置 GUID
         *
         * @param guid 默认的用户标识
         * @return 自身构建器
         */
        public Builder guid(@Nullable String guid) {
            this.mGuid = guid;
            return this;
        }

        /**
         * 配置模块类型
         *
         * @param moduleType 模块类型
         * @return 自身构建器
         */
        public Builder moduleType(@NonNull TabModuleType moduleType) {
            this.mTabModuleType = moduleType;
            return this;
        }

        /**
         * 设置天机阵请求超时时间，不大于 0 时使用默认值
         *
         * @param requestTimeout 超时时间
         * @return 自身构建器
         */
        public Builder requestTimeout(int requestTimeout) {
            // The value is stored without a check; the fallback to 15 for values up to 0 is
            // applied only when build() runs.
            this.mRequestTimeout = requestTimeout;
            return this;
        }

        /**
         * 配置默认的场景值
         *
         * @param sceneId 场景值
         * @return 自身构建器
         */
        public Builder sceneId(@Nullable String sceneId) {
            this.mSceneId = sceneId;
            return this;
        }

        /**
         * 配置开关模块的开关
         *
         * @param tabSDKToggleSetting 开关模块的配置
         * @return 自身构建器
         */
        public Builder toggleSetting(@Nullable TabSDKToggleSetting tabSDKToggleSetting) {
            this.mTabSDKToggleSetting = tabSDKToggleSetting;
            return this;
        }
    }
}
