/*
 * Immutable config-side setting built through Builder. On top of the shared extra options it
 * carries a map of default config values, which TabSDK.buildConfigSetting reads through the
 * package-private getter.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Config 设置项
 * <p>
 */
public final class TabSDKConfigSetting extends TabSDKExtraSetting {

    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    @Nullable
    @CheckResult
    Map<String, Object> getDefaultConfigValues() {
        return this.mDefaultConfigValues;
    }

    /**
     * Keeps the builder's map reference as is, so later changes to that map show up here.
     */
    private TabSDKConfigSetting(@NonNull final TabSDKConfigSetting.Builder builder) {
        super(builder);

        this.mDefaultConfigValues = builder.mDefaultConfigValues;
    }

    public static final class Builder extends TabSDKExtraSetting.Builder<TabSDKConfigSetting.Builder,
            TabSDKConfigSetting> {

        @Nullable
        private Map<String, Object> mDefaultConfigValues;

        public Builder() {
            // Starts from TabConstant's default map; calling defaultConfigValues(null) replaces it
            // with null rather than restoring the default.
            this.mDefaultConfigValues = TabConstant.DEFAULT_DEFAULT_CONFIG_VALUES;
        }

        /**
         * 配置项的默认值，取不到下发值时使用
         */
        @NonNull
        @CheckResult
        public TabSDKConfigSetting.Builder defaultConfigValues(@Nullable Map<String, Object> defaultConfigValues) {
            this.mDefaultConfigValues = defaultConfigValues;
            return getSelf();
        }

        @NonNull
        @CheckResult
        @Override
        public TabSDKConfigSetting build() {
            return new TabSDKConfigSetting(this);
        }

        @NonNull
        @CheckResult
        @Override
        protected TabSDKConfigSetting.Builder getSelf() {
            return this;
        }
    }
}
