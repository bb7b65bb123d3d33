/*
 * Toggle module of the SDK: it specializes the generic TabComponent with the toggle setting,
 * context, event manager, data types and data manager. It overrides the hooks TabComponent
 * declares for creating the context and data manager, copying settings and naming the log tag. It
 * implements ITabToggle by forwarding. Listener adds and removes go to the event manager, while
 * lookups, on/off checks, refresh and expose reports go to the data manager. It keeps no fields of
 * its own beyond the log tag, and every method either builds an object or delegates.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

/**
 * TOGGLE 组件
 * <p>
 */
final class TabToggleComponent extends TabComponent<
        TabToggleComponentSetting,
        TabDependInjector,
        TabToggleComponentContext,
        TabToggleEventType,
        TabToggleEventManager,
        TabToggleDataType,
        String,
        TabToggleInfo,
        TabToggleControlInfo,
        TabToggleDataStorage,
        TabToggleDataFetcher,
        TabToggleDataRoller,
        TabToggleDataManager> implements ITabToggle {

    private static final String TAG = "TabToggleComponent";

    @Override
    @NonNull
    @CheckResult
    protected TabToggleComponentContext createComponentContext(@NonNull final TabToggleComponentSetting setting,
                                                               @NonNull final TabDependInjector injector) {
        return new TabToggleComponentContext(setting, injector);
    }

    @Override
    @NonNull
    @CheckResult
    protected TabToggleDataManager createDataManager(@NonNull final TabToggleComponentSetting setting,
                                                     @NonNull final TabDependInjector injector,
                                                     @NonNull final TabToggleComponentContext componentContext) {
        // The data manager gets the context passed in here, along with the same setting and
        // injector.
        return new TabToggleDataManager(setting, injector, componentContext);
    }

    @Override
    @NonNull
    @CheckResult
    protected TabToggleComponentSetting deepCopySetting(@NonNull final TabToggleComponentSetting setting) {
        // All three copy hooks start from a fresh TabToggleComponentSetting.Builder and differ
        // only in which builder method they call. The environment and guid variants also take a
        // nullable value.
        return new TabToggleComponentSetting.Builder().deepCopy(setting);
    }

    @Override
    @NonNull
    @CheckResult
    protected String getLogTag() {
        return TAG;
    }

    @Override
    @NonNull
    @CheckResult
    protected TabToggleComponentSetting shadowCopySettingByEnvironment(@NonNull final TabToggleComponentSetting setting,
                                                                       @Nullable final TabEnvironment environment) {
        return new TabToggleComponentSetting.Builder().shadowCopyByEnvironment(setting, environment);
    }

    @NonNull
    @CheckResult
    @Override
    protected TabToggleComponentSetting shadowCopySettingByGuid(@NonNull final TabToggleComponentSetting setting,
                                                                @Nullable final String guid) {
        return new TabToggleComponentSetting.Builder().shadowCopyByGuid(setting, guid);
    }

    /**
     * The setting and injector go straight to the TabComponent constructor.
     */
    TabToggleComponent(@NonNull final TabToggleComponentSetting setting, @NonNull final TabDependInjector dependInjector) {
        super(setting, dependInjector);
    }

    @Override
    public void addToggleEventListener(final ITabToggleEventListener toggleEventListener) {
        // Listener calls go to the event manager obtained from the base class; this class keeps no
        // listener list of its own.
        getEventManager().addToggleEventListener(toggleEventListener);
    }

    @Override
    public void addToggleInfoListener(final String key, final ITabToggleInfoListener toggleInfoListener) {
        getEventManager().addToggleInfoListener(key, toggleInfoListener);
    }

    @Nullable
    @CheckResult
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull final String key) {
        // The one-argument lookup and the two-argument one at the end map to the matching data
        // manager overloads.
        return getDataManager().getToggleInfoByKey(key);
    }

    @CheckResult
    @Override
    public boolean isOnByKey(@NonNull String key) {
        return getDataManager().isOnByKey(key);
    }

    @Override
    public void refresh(@Nullable final ITabRefreshListener refreshListener) {
        // The listener may be null, and it is passed on unchanged.
        getDataManager().refresh(refreshListener);
    }

    @Override
    public void removeToggleEventListener(final ITabToggleEventListener toggleEventListener) {
        getEventManager().removeToggleEventListener(toggleEventListener);
    }

    @Override
    public void removeToggleInfoListener(final String key, final ITabToggleInfoListener toggleInfoListener) {
        getEventManager().removeToggleInfoListener(key, toggleInfoListener);
    }

    @Override
    public boolean reportExpose(@NonNull final TabToggleInfo toggleInfo) {
        // The boolean result comes straight from the data manager's reportExpose.
        return getDataManager().reportExpose(toggleInfo);
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String key, boolean whenRefresh) {
        return getDataManager().getToggleInfoByKey(key, whenRefresh);
    }
}
