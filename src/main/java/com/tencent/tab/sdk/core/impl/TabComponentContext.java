/*
 * Keeps the state that a component's data managers share: the current Setting, an event manager
 * created once, and per-DataType maps of fixed-after-hit data. One inner HashMap is created for
 * each constant of the subclass's enum at construction, and the outer EnumMap never changes
 * afterwards. All inner maps sit behind a single read-write lock. The get, contains and put
 * accessors each validate the key through the subclass, find the type's inner map and only then
 * lock. updateSetting swaps the Setting and forwards it to the event manager.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class TabComponentContext<Setting extends TabComponentSetting, DependInjector extends TabDependInjector,
        EventType extends Enum<EventType>, EventManager extends TabEventManager<Setting, DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data> {


    /**
     * Replaced by updateSetting without a lock; logI reads it once per call.
     */
    @NonNull
    private Setting mSetting;
    @NonNull
    private final DependInjector mDependInjector;
    @Nullable
    private final ITabLog mLogImpl;

    @NonNull
    private final EventManager mEventManager;

    @NonNull
    private final Class<DataType> mFixedAfterHitDataTypeClass;
    /**
     * Its keys are fixed in the constructor and never added or removed afterwards, so finding a
     * type's inner map needs no lock; only the inner HashMaps are guarded.
     */
    @NonNull
    private final EnumMap<DataType, HashMap<DataKey, Data>> mFixedAfterHitDataTypeMap;
    @NonNull
    private final ReentrantReadWriteLock.ReadLock mFixedAfterHitDataMapReadLock;
    @NonNull
    private final ReentrantReadWriteLock.WriteLock mFixedAfterHitDataMapWriteLock;



    {
        // One lock covers the inner maps of every type, so a put for one type briefly blocks reads
        // of all types.
        ReentrantReadWriteLock fixedAfterHitDataMapLock = new ReentrantReadWriteLock();

        this.mFixedAfterHitDataMapReadLock = fixedAfterHitDataMapLock.readLock();
        this.mFixedAfterHitDataMapWriteLock = fixedAfterHitDataMapLock.writeLock();
    }


    //不负责提供logImpl层方案维护，由外部集中维护
    protected TabComponentContext(@NonNull Setting setting, @NonNull DependInjector dependInjector) {
        this.mSetting = setting;
        this.mDependInjector = dependInjector;
        this.mLogImpl = dependInjector.getLogImpl();

        // Created once and kept for the context's lifetime; updateSetting forwards new settings to
        // it instead of replacing it.
        this.mEventManager = createEventManager(this.mSetting, dependInjector);


        // The enum class must be known before the EnumMap is created; this abstract call runs
        // before subclass field initializers.
        this.mFixedAfterHitDataTypeClass = getFixedAfterHitDataTypeClass();
        this.mFixedAfterHitDataTypeMap = new EnumMap<>(this.mFixedAfterHitDataTypeClass);

        createFixedAfterHitDataTypeMap();
    }



    //*******************************************Inner-逻辑-Start*******************************************

    private void createFixedAfterHitDataTypeMap() {
        Set<DataType> dataTypes = EnumSet.allOf(this.mFixedAfterHitDataTypeClass);

        // EnumSet.allOf returns an empty set only for an enum with no constants; in that case no
        // inner map exists, and every accessor below finds null and returns early.
        if (dataTypes == null || dataTypes.isEmpty()) {
            logI("createFixedAfterHitDataTypeMap-----dataTypes empty");
            return;
        }

        for (DataType dataType: dataTypes) {
            if (dataType == null) {
                logI("createFixedAfterHitDataTypeMap-----dataType null");
                continue;
            }

            this.mFixedAfterHitDataTypeMap.put(dataType, new HashMap<DataKey, Data>());
        }
    }

    private HashMap<DataKey, Data> getFixedAfterHitDataMap(DataType dataType) {
        // A null type yields null, which each caller treats as a missing map.
        if (dataType == null) {
            return null;
        }

        HashMap<DataKey, Data> fixedAfterHitDataMap = this.mFixedAfterHitDataTypeMap.get(dataType);

        return fixedAfterHitDataMap;
    }


    //*********************************************配置-获取与更新*********************************************

    void updateSetting(@NonNull Setting targetSetting) {
        // Called by the component while it holds its data manager write lock, before the new data
        // manager is created.
        this.mSetting = targetSetting;
        this.mEventManager.updateSetting(targetSetting);

        logI("updateSetting-----finish");
    }

    //*********************************************配置-获取与更新*********************************************


    //*********************************************全局返回值*********************************************

    @NonNull
    public EventManager getEventManager() {
        return this.mEventManager;
    }

    //*********************************************全局返回值*********************************************




    //*********************************************全局获取&存储&更新*********************************************

    @Nullable
    Data getFixedAfterHitData(DataType dataType, DataKey dataKey) {
        // A key the subclass rejects returns null before any lookup or locking.
        if (!isDataKeyValid(dataKey)) {
            return null;
        }

        HashMap<DataKey, Data> fixedAfterHitDataMap = getFixedAfterHitDataMap(dataType);

        if (fixedAfterHitDataMap == null) {
            logI("getFixedAfterHitData-----fixedAfterHitDataMap null");
            return null;
        }

        this.mFixedAfterHitDataMapReadLock.lock();

        try {
            // Null here means either an absent key or a stored null, since HashMap allows null
            // values; isContainsFixedAfterHitData tells the two apart.
            Data fixedAfterHitData = fixedAfterHitDataMap.get(dataKey);

            return fixedAfterHitData;
        } finally {
            this.mFixedAfterHitDataMapReadLock.unlock();
        }
    }

    boolean isContainsFixedAfterHitData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return false;
        }

        HashMap<DataKey, Data> fixedAfterHitDataMap = getFixedAfterHitDataMap(dataType);

        if (fixedAfterHitDataMap == null) {
            logI("isContainsFixedAfterHitKey-----fixedAfterHitDataMap null");
            return false;
        }

        this.mFixedAfterHitDataMapReadLock.lock();

        try {
            // Unlike getFixedAfterHitData, this returns true for a key stored with a null value.
            return fixedAfterHitDataMap.containsKey(dataKey);
        } finally {
            this.mFixedAfterHitDataMapReadLock.unlock();
        }
    }

    //不负责DataMap是否存在等，由调用方负责维护
    void putFixedAfterHitData(DataType dataType, DataKey dataKey, Data fixedAfterHitData) {
        if (!isDataKeyValid(dataKey)) {
            return;
        }

        HashMap<DataKey, Data> fixedAfterHitDataMap = getFixedAfterHitDataMap(dataType);

        if (fixedAfterHitDataMap == null) {
            logI("putFixedAfterHitData-----fixedAfterHitDataMap null");
            return;
        }

        this.mFixedAfterHitDataMapWriteLock.lock();

        try {
            // An existing value under the same key is overwritten; invalid keys and types without
            // a map are dropped without error.
            fixedAfterHitDataMap.put(dataKey, fixedAfterHitData);
        } finally {
            this.mFixedAfterHitDataMapWriteLock.unlock();
        }
    }

    //*********************************************全局获取&存储&更新*********************************************



    //*********************************************全局工具方法*********************************************

    //不可对mSetting加锁、否则可能会锁内回调外部循环调动导致死锁卡死
    protected void logI(String msg) {
        if (this.mLogImpl == null) {
            return;
        }

        // Copied to a local so every logged field comes from one Setting, even if updateSetting
        // runs meanwhile.
        Setting setting = this.mSetting;
        this.mLogImpl.i(getLogTag(), TabUtils.buildLogContent(
                setting.getEnvironment(), setting.getAppId(), setting.getSceneId(), setting.getGuid(), msg
        ));
    }


    //*********************************************全局工具方法*********************************************

    //*******************************************Inner-逻辑-End*******************************************


    //*******************************************子类透传实现-Start*******************************************

    //外部不要动态切换Context，强行修改可能会导致数据错乱

    @NonNull
    protected abstract EventManager createEventManager(@NonNull Setting setting, @NonNull DependInjector dependInjector);

    /**
     * Gate for all three accessors: false makes a get return null, a contains return false and a
     * put do nothing.
     */
    protected abstract boolean isDataKeyValid(DataKey dataKey);

    @NonNull
    protected abstract String getLogTag();

    /**
     * Called once from the constructor; its enum constants become the keys of the per-type map.
     */
    @NonNull
    protected abstract Class<DataType> getFixedAfterHitDataTypeClass();

    //*******************************************子类透传实现-End*******************************************

}
