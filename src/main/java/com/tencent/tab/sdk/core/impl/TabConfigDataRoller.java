/*
 * Binds the generic data roller to the config component's setting, injector, context, event,
 * data-type, String-key and TabConfigInfo types. The shown subclass adds nothing beyond its
 * constructor and the log tag, so all rolling behaviour comes from the superclass.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

final class TabConfigDataRoller extends TabDataRoller<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigComponentContext,
        TabConfigEventType,
        TabConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo> {
    private static final String TAG = "TabConfigDataRoller";

    TabConfigDataRoller(@NonNull TabConfigComponentSetting componentSetting,
                        @NonNull TabDependInjector dependInjector,
                        @NonNull TabConfigComponentContext componentContext,
                        @NonNull EventListener eventListener) {
        super(componentSetting, dependInjector, componentContext, eventListener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
