/*
 * ITabToggle wrapper over TabToggleComponent. createComponent supplies a TabToggleComponent built
 * from the setting and injector, and the methods reach it through mComponent, a field inherited
 * from TabComponentProxy. Every ITabToggle method here passes its arguments unchanged to that
 * component and returns its result.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

/**
 * TOGGLE 组件代理
 * <p>
 */
final class TabToggleComponentProxy extends TabComponentProxy<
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
        TabToggleDataManager,
        TabToggleComponent> implements ITabToggle {

    @Override
    @NonNull
    @CheckResult
    protected TabToggleComponent createComponent(@NonNull final TabToggleComponentSetting setting,
                                                 @NonNull final TabDependInjector injector) {
        // Each call builds a new component from the given setting and injector; the proxy adds
        // nothing beyond forwarding.
        return new TabToggleComponent(setting, injector);
    }

    @Override
    public void addToggleEventListener(final ITabToggleEventListener toggleEventListener) {
        // Forwarding reads mComponent at call time, so whichever component the field holds at that
        // moment receives the call.
        this.mComponent.addToggleEventListener(toggleEventListener);
    }

    @Override
    public void addToggleInfoListener(final String key, final ITabToggleInfoListener toggleInfoListener) {
        this.mComponent.addToggleInfoListener(key, toggleInfoListener);
    }

    @Nullable
    @CheckResult
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull final String key) {
        return this.mComponent.getToggleInfoByKey(key);
    }

    @CheckResult
    @Override
    public boolean isOnByKey(@NonNull String key) {
        return this.mComponent.isOnByKey(key);
    }

    @Override
    public void refresh(@Nullable final ITabRefreshListener refreshListener) {
        this.mComponent.refresh(refreshListener);
    }

    @Override
    public void removeToggleEventListener(final ITabToggleEventListener toggleEventListener) {
        this.mComponent.removeToggleEventListener(toggleEventListener);
    }

    @Override
    public void removeToggleInfoListener(final String key, final ITabToggleInfoListener toggleInfoListener) {
        this.mComponent.removeToggleInfoListener(key, toggleInfoListener);
    }

    @Override
    public boolean reportExpose(@NonNull final TabToggleInfo toggleInfo) {
        // Returns the component's result unchanged, and the component in turn returns the data
        // manager's result.
        return this.mComponent.reportExpose(toggleInfo);
    }

    TabToggleComponentProxy(@NonNull final TabToggleComponentSetting setting, @NonNull final TabDependInjector dependInjector) {
        // The setting and injector go straight to the TabComponentProxy constructor.
        super(setting, dependInjector);
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String key, boolean whenRefresh) {
        // Same forwarding as the one-argument lookup, adding the whenRefresh flag.
        return mComponent.getToggleInfoByKey(key, whenRefresh);
    }
}
