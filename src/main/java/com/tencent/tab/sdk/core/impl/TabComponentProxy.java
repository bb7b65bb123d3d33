/*
 * Wraps a single component, built from the setting and injector in the constructor, and forwards
 * each package-private call to it while holding the proxy's own monitor. Calls made through one
 * proxy therefore run one at a time, start and the switches included, even though the component
 * itself lets start run concurrently. Where the component method is also synchronized or takes its
 * write lock, the proxy monitor is acquired first.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

abstract class TabComponentProxy<Setting extends TabComponentSetting, DependInjector extends TabDependInjector,
        ComponentContext extends TabComponentContext<Setting, DependInjector, EventType, EventManager, DataType, DataKey, Data>,
        EventType extends Enum<EventType>, EventManager extends TabEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>, DataKey, Data, ControlInfo,
        DataStorage extends TabDataStorage<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>,
        DataFetcher extends TabDataFetcher<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>,
        DataRoller extends TabDataRoller<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data>,
        DataManager extends TabDataManager<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo, DataStorage, DataFetcher, DataRoller>,
        Component extends TabComponent<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo, DataStorage, DataFetcher, DataRoller, DataManager>> {


    /**
     * Fixed for the proxy's lifetime; the component, not the proxy, replaces its data manager on
     * switches.
     */
    @NonNull
    protected final Component mComponent;


    /**
     * createComponent runs from this constructor, before subclass fields are initialized, so it
     * should rely only on its arguments.
     */
    protected TabComponentProxy(@NonNull Setting setting, @NonNull DependInjector dependInjector) {
        this.mComponent = createComponent(setting, dependInjector);
    }


    /**
     * Takes the proxy monitor and then the component's own monitor, the same order as
     * setExtraParam and the other synchronized forwards.
     */
    synchronized void clearAllCache() {
        this.mComponent.clearAllCache();
    }


    synchronized void setExtraParam(String key, String value) {
        this.mComponent.setExtraParam(key, value);
    }

    synchronized void setModelParam(String key, String value) {
        this.mComponent.setModelParam(key, value);
    }

    synchronized void setProfiles(String key, String value) {
        this.mComponent.setProfiles(key, value);
    }


    /**
     * Shares the proxy monitor with the switches below, so start cannot interleave with a switch
     * when both go through the proxy.
     */
    synchronized void start(@Nullable ITabRefreshListener onRefreshListener) {
        this.mComponent.start(onRefreshListener);
    }

    /**
     * Returns the component's result unchanged: false when the environment is unchanged, true
     * after a rebuild.
     */
    synchronized boolean switchEnvironment(@Nullable TabEnvironment targetEnvironment, @Nullable ITabRefreshListener onRefreshListener) {
        return this.mComponent.switchEnvironment(targetEnvironment, onRefreshListener);
    }

    /**
     * Returns false when the normalized guid is unchanged, true after the data manager has been
     * rebuilt.
     */
    synchronized boolean switchGuid(@Nullable String targetGuid, @Nullable ITabRefreshListener onRefreshListener) {
        return this.mComponent.switchGuid(targetGuid, onRefreshListener);
    }


    //*******************************************子类透传实现-Start*******************************************

    //不要修改方法访问权限

    @NonNull
    protected abstract Component createComponent(@NonNull Setting setting, @NonNull DependInjector dependInjector);

    //*******************************************子类透传实现-End*******************************************

}
