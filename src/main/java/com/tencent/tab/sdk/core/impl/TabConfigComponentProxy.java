/*
 * Exposes the config API through the generic component proxy. The constructor passes the setting
 * and injector to the base, and createComponent builds the TabConfigComponent. Each ITabConfig
 * method forwards its arguments to mComponent, a field of the base, and returns that component's
 * result unchanged, so behaviour matches calling the component directly.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type arguments repeat TabConfigComponent's list and add the component type itself, so
 * mComponent is typed as TabConfigComponent.
 */
final class TabConfigComponentProxy extends TabComponentProxy<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigComponentContext,
        TabConfigEventType,
        TabConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo,
        TabConfigControlInfo,
        TabConfigDataStorage,
        TabConfigDataFetcher,
        TabConfigDataRoller,
        TabConfigDataManager,
        TabConfigComponent> implements ITabConfig {

    TabConfigComponentProxy(@NonNull TabConfigComponentSetting setting, @NonNull TabDependInjector injector) {
        super(setting, injector);
    }

    /**
     * Builds a new component from the given setting and injector on each call.
     */
    @NonNull
    @Override
    protected TabConfigComponent createComponent(@NonNull TabConfigComponentSetting setting, @NonNull TabDependInjector injector) {
        return new TabConfigComponent(setting, injector);
    }

    /**
     * Listener calls reach the component, which hands them on to its event manager.
     */
    @Override
    public void addConfigEventListener(@NonNull final ITabConfigEventListener listener) {
        this.mComponent.addConfigEventListener(listener);
    }

    @Override
    public void addConfigInfoListener(@NonNull final String key, @NonNull final ITabConfigInfoListener listener) {
        this.mComponent.addConfigInfoListener(key, listener);
    }

    /**
     * The value getters here forward to the component and apply no conversion or default of their
     * own.
     */
    @Override
    public boolean getBoolByKey(@NonNull final String key) {
        return this.mComponent.getBoolByKey(key);
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull final String key) {
        return this.mComponent.getBytesByKey(key);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        return this.mComponent.getConfigInfoByKey(key);
    }

    /**
     * isAsync is forwarded unchanged.
     */
    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean isAsync) {
        return this.mComponent.getConfigInfoByKey(key, isAsync);
    }

    @Override
    public double getDoubleByKey(@NonNull final String key) {
        return this.mComponent.getDoubleByKey(key);
    }

    @Override
    public float getFloatByKey(@NonNull final String key) {
        return this.mComponent.getFloatByKey(key);
    }

    @Override
    public int getIntByKey(@NonNull final String key) {
        return this.mComponent.getIntByKey(key);
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull final String key) {
        return this.mComponent.getJSONArrayByKey(key);
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull final String key) {
        return this.mComponent.getJSONObjectByKey(key);
    }

    @Override
    public long getLongByKey(@NonNull final String key) {
        return this.mComponent.getLongByKey(key);
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull final String key) {
        return this.mComponent.getStringByKey(key);
    }

    /**
     * A null listener is forwarded as it is.
     */
    @Override
    public void refresh(@Nullable final ITabRefreshListener listener) {
        this.mComponent.refresh(listener);
    }

    @Override
    public void removeConfigEventListener(@NonNull final ITabConfigEventListener listener) {
        this.mComponent.removeConfigEventListener(listener);
    }

    @Override
    public void removeConfigInfoListener(@NonNull final String key, @NonNull final ITabConfigInfoListener listener) {
        this.mComponent.removeConfigInfoListener(key, listener);
    }

    /**
     * Returns the component's answer, which comes from its data manager.
     */
    @Override
    public boolean reportExpose(@NonNull TabConfigInfo itemInfo) {
        return this.mComponent.reportExpose(itemInfo);
    }

}
