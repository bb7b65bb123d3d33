/*
 * Specialises the generic component context for config. It creates a TabConfigEventManager from
 * the setting and injector, accepts any non-empty string as a data key, and names
 * TabConfigDataType as the data-type class for fixed-after-hit handling.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

final class TabConfigComponentContext extends TabComponentContext<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigEventType,
        TabConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo> {

    private final static String TAG = "TabConfigComponentContext";

    TabConfigComponentContext(@NonNull TabConfigComponentSetting setting, @NonNull TabDependInjector injector) {
        super(setting, injector);
    }

    @NonNull
    @Override
    protected TabConfigEventManager createEventManager(
            @NonNull TabConfigComponentSetting setting,
            @NonNull TabDependInjector injector) {
        return new TabConfigEventManager(setting, injector);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so any other string, including whitespace,
     * counts as valid.
     */
    @Override
    protected boolean isDataKeyValid(String key) {
        return !TextUtils.isEmpty(key);
    }

    @NonNull
    @Override
    protected Class<TabConfigDataType> getFixedAfterHitDataTypeClass() {
        return TabConfigDataType.class;
    }

}
