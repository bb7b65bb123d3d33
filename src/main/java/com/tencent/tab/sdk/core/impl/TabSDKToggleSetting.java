/*
 * Toggle-module variant of TabSDKExtraSetting that adds one value: the set of toggle keys that
 * default to on, kept alongside the inherited switches and maps. Its Builder fills that set with
 * TabConstant.DEFAULT_DEFAULT_TOGGLE_ON_KEYS, and build() hands the builder to the private
 * constructor.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Toggle 设置项
 * <p>
 */
public final class TabSDKToggleSetting extends TabSDKExtraSetting {

    @Nullable
    private final Set<String> mDefaultToggleOnKeys;

    @Nullable
    @CheckResult
    Set<String> getDefaultToggleOnKeys() {
        return this.mDefaultToggleOnKeys;
    }

    private TabSDKToggleSetting(@NonNull final TabSDKToggleSetting.Builder builder) {
        // The super call copies the inherited fields first, then the extra set is taken from the
        // same builder.
        super(builder);

        this.mDefaultToggleOnKeys = builder.mDefaultToggleOnKeys;
    }

    public static final class Builder extends TabSDKExtraSetting.Builder<TabSDKToggleSetting.Builder,
            TabSDKToggleSetting> {

        @Nullable
        private Set<String> mDefaultToggleOnKeys;

        /**
         * The base Builder constructor has already set the inherited defaults before this line
         * runs.
         */
        public Builder() {
            this.mDefaultToggleOnKeys = TabConstant.DEFAULT_DEFAULT_TOGGLE_ON_KEYS;
        }

        /**
         * 配置默认命中的 TOGGLE
         *
         * @param defaultTypeOnKeys 默认命中的 TOGGLE
         * @return 自身构建器
         */
        @NonNull
        @CheckResult
        public TabSDKToggleSetting.Builder defaultToggleOnKeys(@Nullable Set<String> defaultTypeOnKeys) {
            this.mDefaultToggleOnKeys = defaultTypeOnKeys;
            return getSelf();
        }

        /**
         * 构造配置项
         *
         * @return 配置项
         */
        @NonNull
        @CheckResult
        @Override
        public TabSDKToggleSetting build() {
            return new TabSDKToggleSetting(this);
        }

        @NonNull
        @CheckResult
        @Override
        protected TabSDKToggleSetting.Builder getSelf() {
            return this;
        }
    }
}
