/*
 * Holds one component's settings, a context and event manager built once, and a data manager that
 * is thrown away and rebuilt whenever the environment or guid changes. Readers obtain the current
 * data manager under a read lock, while switchEnvironment and switchGuid take the write lock to
 * stop the old manager, derive a new Setting, push it into the context, create the new manager and
 * publish both. The mIsAllowStartUse flag records that start has been called, so managers created
 * by later switches are started as well. The parameter setters edit the maps inside whichever
 * Setting is current at call time.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class TabComponent<Setting extends TabComponentSetting, DependInjector extends TabDependInjector,
        ComponentContext extends TabComponentContext<Setting, DependInjector, EventType, EventManager, DataType,
                DataKey, Data>, EventType extends Enum<EventType>, EventManager extends TabEventManager<Setting,
        DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data, ControlInfo,
        DataStorage extends TabDataStorage<Setting, DependInjector, ComponentContext, EventType, EventManager,
                DataType, DataKey, Data, ControlInfo>, DataFetcher extends TabDataFetcher<Setting, DependInjector,
        ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>, DataRoller extends TabDataRoller<Setting,
        DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data>, DataManager extends
        TabDataManager<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data,
                ControlInfo, DataStorage, DataFetcher, DataRoller>> {


    /**
     * Replaced, not changed in place, by each successful switch; the parameter setters do change
     * the maps inside whichever Setting is current.
     */
    @NonNull
    private Setting mSetting;
    @NonNull
    private final DependInjector mDependInjector;
    @Nullable
    private final ITabLog mLogImpl;

    /**
     * Set to true by start and never reset in this class, so every data manager built by a later
     * switch is started too.
     */
    @NonNull
    private final AtomicBoolean mIsAllowStartUse;

    @NonNull
    private final ComponentContext mComponentContext;
    @NonNull
    private final EventManager mEventManager;
    /**
     * Swapped only while holding the write lock, in switchEnvironment and switchGuid.
     */
    @NonNull
    private DataManager mDataManager;
    @NonNull
    private final ReentrantReadWriteLock.ReadLock mDataManagerReadLock;
    @NonNull
    private final ReentrantReadWriteLock.WriteLock mDataManagerWriteLock;



    {
        // One lock backs both views, so readers of mDataManager are held off while a switch swaps
        // it; the instance initializer runs before the constructor body, so the locks exist before
        // any method can use them.
        ReentrantReadWriteLock dataManagerLock = new ReentrantReadWriteLock();

        this.mDataManagerReadLock = dataManagerLock.readLock();
        this.mDataManagerWriteLock = dataManagerLock.writeLock();
    }


    //定制完成后不再改变
    protected TabComponent(@NonNull Setting setting, @NonNull DependInjector dependInjector) {
        // The caller's object is deep-copied so later changes to it do not reach this component.
        this.mSetting = deepCopySetting(setting);
        this.mDependInjector = dependInjector;
        this.mLogImpl = dependInjector.getLogImpl();

        this.mIsAllowStartUse = new AtomicBoolean(false);

        //以下顺序不可改变
        this.mComponentContext = createComponentContext(this.mSetting, dependInjector);
        // The event manager is read from the context just built, and that context is then passed
        // into createDataManager, so the context has to exist first; these abstract factories run
        // before subclass field initializers, so implementations should rely only on their
        // arguments.
        this.mEventManager = this.mComponentContext.getEventManager();
        this.mDataManager = createDataManager(this.mSetting, dependInjector, this.mComponentContext);
    }



    //*******************************************Inner-逻辑-Start*******************************************

    synchronized void clearAllCache() {
        // Clears the cache of whichever manager is current; a switch holding the write lock makes
        // this wait until the new manager is assigned.
        DataManager dataManager = getDataManager();

        dataManager.clearAllCache();
    }

    //*********************************************全局返回值*********************************************

    @NonNull
    protected DataManager getDataManager() {
        // The read lock makes a caller wait out a switch in progress, so it never sees the
        // reference mid-swap; the returned manager can still be replaced by a later switch while
        // the caller is using it.
        this.mDataManagerReadLock.lock();

        try {
            return this.mDataManager;
        } finally {
            this.mDataManagerReadLock.unlock();
        }
    }

    //无写入操作，无需加锁
    @NonNull
    protected EventManager getEventManager() {
        return this.mEventManager;
    }

    //*********************************************全局工具方法*********************************************

    //不可对mSetting加锁、否则可能会锁内回调外部循环调用导致死锁卡死
    protected void logI(String msg) {
        if (this.mLogImpl == null) {
            return;
        }

        // Reading mSetting once into a local keeps environment, app id, scene id and guid from the
        // same Setting even if a switch replaces it during this call.
        Setting setting = this.mSetting;
        this.mLogImpl.i(getLogTag(), TabUtils.buildLogContent(
                setting.getEnvironment(), setting.getAppId(), setting.getSceneId(), setting.getGuid(), msg
        ));
    }

    //*********************************************全局工具方法*********************************************

    //*******************************************Inner-逻辑-End*******************************************


    //*******************************************Outer-外部接口实现-Start*******************************************

    public synchronized void setExtraParam(String key, String value) {
        Setting setting = this.mSetting;

        Map<String, String> extraParams = setting.getExtraParams();

        // A null map or an empty key makes the call a no-op; a null value removes the key, so
        // setExtraParam("k", null) deletes "k", while any other value overwrites the old one.
        if (extraParams == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            extraParams.remove(key);
        } else {
            extraParams.put(key, value);
        }
    }

    public synchronized void setModelParam(String key, String value) {
        Setting modifySetting = this.mSetting;

        Map<String, String> modelParams = modifySetting.getModelParams();

        // Same rules as setExtraParam, applied to the model parameter map of the current Setting.
        if (modelParams == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            modelParams.remove(key);
        } else {
            modelParams.put(key, value);
        }
    }

    public synchronized void setProfiles(String key, String value) {
        Setting modifySetting = this.mSetting;
        Map<String, String> profiles = modifySetting.getProfiles();

        // Same rules for the profiles map; like the other setters, it only touches the Setting
        // that is current at call time.
        if (profiles == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            profiles.remove(key);
        } else {
            profiles.put(key, value);
        }
    }

    /**
     * 整个方法允许多线程乱序调用
     * 如果start方法允许调用的情况下
     * 调用DataManager startUse方法
     * 上层DataManager内部会保证多线程下调用只执行第一次调用
     * 不需要使用mDataManagerLock进行加锁
     * @param onRefreshListener
     */
    public void start(@Nullable final ITabRefreshListener onRefreshListener) {
        logI("start-----set true start");
        // The flag is set before the manager is fetched, so a concurrent switch either sees the
        // flag and starts its new manager itself, or finishes first and this call then starts the
        // new one.
        this.mIsAllowStartUse.set(true);
        logI("start-----set true end");

        DataManager dataManager = getDataManager();
        dataManager.startUse(onRefreshListener);

        logI("start-----finish");
    }

    public boolean switchEnvironment(@Nullable TabEnvironment targetEnvironment, @Nullable ITabRefreshListener onRefreshListener) {
        this.mDataManagerWriteLock.lock();

        try {
            // Both sides are deep-copied before comparing; an equal target returns false without
            // stopping or rebuilding anything, and the listener goes unused.
            TabEnvironment originEnvironment = TabEnvironment.deepCopy(this.mSetting.getEnvironment());
            TabEnvironment finalTargetEnvironment = TabEnvironment.deepCopy(targetEnvironment);

            if (originEnvironment.equals(finalTargetEnvironment)) {
                logI("switchEnvironment-----environment equals, finalTargetEnvironment = " + finalTargetEnvironment);

                return false;
            }

            DataManager oldDataManager;

            oldDataManager = this.mDataManager;
            // The old manager is stopped before its replacement is created, so the two are never
            // in use together.
            oldDataManager.stopUse();

            Setting newSetting = shadowCopySettingByEnvironment(this.mSetting, finalTargetEnvironment);


            // The context, and through it the event manager, receives the new Setting before
            // createDataManager runs, so the new manager is built against an already updated
            // context.
            this.mComponentContext.updateSetting(newSetting);

            DataManager newDataManager = createDataManager(newSetting, this.mDependInjector, this.mComponentContext);

            this.mSetting = newSetting;
            this.mDataManager = newDataManager;

            // Until start has been called, the new manager is left unstarted and the listener is
            // ignored; a later start call will start it.
            if (this.mIsAllowStartUse.get()) {
                newDataManager.startUse(onRefreshListener);
                logI("switchEnvironment-----startUse, finalTargetEnvironment = " + finalTargetEnvironment);
            }

            logI("switchEnvironment-----finish, finalTargetEnvironment = " + finalTargetEnvironment);

            return true;
        } finally {
            this.mDataManagerWriteLock.unlock();
        }
    }

    public boolean switchGuid(@Nullable String targetGuid, @Nullable ITabRefreshListener onRefreshListener) {
        this.mDataManagerWriteLock.lock();

        try {
            String originGuid = TabUtils.getTextWithCheckEmpty(this.mSetting.getGuid(), "");
            // Both guids pass through getTextWithCheckEmpty with an empty default before
            // comparing; equal values return false and leave the current manager running.
            String finalTargetGuid = TabUtils.getTextWithCheckEmpty(targetGuid, "");

            if (originGuid.equals(finalTargetGuid)) {
                logI("switchGuid-----guid equals, finalTargetGuid = " + finalTargetGuid);

                return false;
            }

            DataManager originDataManager;

            originDataManager = this.mDataManager;
            // Same sequence as switchEnvironment: stop the old manager, derive and push the new
            // Setting, create the new manager, then start it only if start was already called.
            originDataManager.stopUse();

            Setting newSetting = shadowCopySettingByGuid(this.mSetting, finalTargetGuid);

            this.mComponentContext.updateSetting(newSetting);

            DataManager newDataManager = createDataManager(newSetting, this.mDependInjector, this.mComponentContext);

            this.mSetting = newSetting;
            this.mDataManager = newDataManager;

            if (this.mIsAllowStartUse.get()) {
                newDataManager.startUse(onRefreshListener);
                logI("switchGuid-----startUse, finalTargetGuid = " + finalTargetGuid);
            }

            logI("switchGuid-----finish, finalTargetGuid = " + finalTargetGuid);

            return true;
        } finally {
            this.mDataManagerWriteLock.unlock();
        }
    }

    //*******************************************Outer-外部接口实现-End*******************************************


    //*******************************************子类透传实现-Start*******************************************

    //外部不要动态切换Component，强行修改可能会导致数据错乱

    @NonNull
    protected abstract Setting deepCopySetting(@NonNull Setting setting);

    /**
     * Called under the write lock by switchEnvironment; its result becomes mSetting and is handed
     * to the context and the new manager.
     */
    @NonNull
    protected abstract Setting shadowCopySettingByEnvironment(@NonNull Setting fromSetting, @Nullable TabEnvironment targetEnvironment);

    /**
     * Counterpart for switchGuid; it receives the guid after the empty-default normalization.
     */
    @NonNull
    protected abstract Setting shadowCopySettingByGuid(@NonNull Setting fromSetting, @Nullable String targetGuid);


    @NonNull
    protected abstract ComponentContext createComponentContext(@NonNull Setting setting, @NonNull DependInjector dependInjector);

    /**
     * Called once from the constructor and again on every switch that returns true.
     */
    @NonNull
    protected abstract DataManager createDataManager(@NonNull Setting setting, @NonNull DependInjector dependInjector, @NonNull ComponentContext componentContext);

    /**
     * Tag passed to the log implementation on every logI call.
     */
    @NonNull
    protected abstract String getLogTag();

    //*******************************************子类透传实现-End*******************************************


}
