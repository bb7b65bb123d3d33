/*
 * Binds TabDataRoller's type parameters to the toggle component and supplies only its log tag.
 * Rolling behaviour comes from the base class.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

final class TabToggleDataRoller
        extends TabDataRoller<TabToggleComponentSetting, TabDependInjector, TabToggleComponentContext,
        TabToggleEventType, TabToggleEventManager, TabToggleDataType, String,
        TabToggleInfo> {

    private static final String TAG = "TabToggleDataRoller";

    TabToggleDataRoller(@NonNull TabToggleComponentSetting setting,
                        @NonNull TabDependInjector dependInjector,
                        @NonNull TabToggleComponentContext componentContext,
                        @NonNull EventListener eventListener) {
        // The event listener is handed to the base roller unchanged.
        super(setting, dependInjector, componentContext, eventListener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
