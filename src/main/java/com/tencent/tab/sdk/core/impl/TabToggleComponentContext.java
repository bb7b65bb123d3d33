/*
 * Toggle-specific context for the generic TabComponentContext. It creates the toggle event manager
 * from the setting and injector, and names TabToggleDataType as the type for fixed-after-hit data.
 * It also decides which data keys count as valid.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * TOGGLE 上下文
 * <p>
 */
final class TabToggleComponentContext extends TabComponentContext<
        TabToggleComponentSetting,
        TabDependInjector,
        TabToggleEventType,
        TabToggleEventManager,
        TabToggleDataType,
        String,
        TabToggleInfo> {

    private static final String TAG = "TabToggleComponentContext";

    @Override
    @NonNull
    @CheckResult
    protected TabToggleEventManager createEventManager(@NonNull final TabToggleComponentSetting setting,
                                                       @NonNull final TabDependInjector dependInjector) {
        // Each call returns a new event manager built from the given setting and injector.
        return new TabToggleEventManager(setting, dependInjector);
    }

    @Override
    @NonNull
    @CheckResult
    protected Class<TabToggleDataType> getFixedAfterHitDataTypeClass() {
        return TabToggleDataType.class;
    }

    @Override
    protected boolean isDataKeyValid(String dataKey) {
        // A key is valid only when it is non-null and non-empty: null and "" are rejected, while
        // "dark_mode" is accepted.
        return !TextUtils.isEmpty(dataKey);
    }

    @Override
    @CheckResult
    @NonNull
    protected String getLogTag() {
        return TAG;
    }

    TabToggleComponentContext(@NonNull final TabToggleComponentSetting setting, @NonNull final TabDependInjector dependInjector) {
        super(setting, dependInjector);
    }
}
