/*
 * Keeps data in memory as one concurrent map per constant of an enum of data types, and mirrors it
 * to two persistent stores, one for data info and one for control info, that the injected storage
 * factory opens. Subclasses supply the key check, the store name prefixes, and how data, version
 * and control info are read, written and merged. initUse loads from storage once; later
 * fetchStorage calls reload only while in use and only when the stored version is newer than the
 * in-memory one. Writes update memory first and then storage under the object lock, and the data
 * info store's lock brackets each reload and cache clear.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorage;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DataKey and Data are the key and value types of each per-type memory map; ControlInfo is the
 * type of the single object held in mControlInfo.
 */
abstract class TabDataStorage
        <Setting extends TabComponentSetting,
                DependInjector extends TabDependInjector,
                ComponentContext extends TabComponentContext<Setting, DependInjector,
                        EventType, EventManager,
                        DataType, DataKey, Data>,
                EventType extends Enum<EventType>,
                EventManager extends TabEventManager<Setting, DependInjector, EventType>,
                DataType extends Enum<DataType>,
                DataKey,
                Data,
                ControlInfo> {
    private static final String STORAGE_FILE_NAME_SEPARATOR = "_";
    /**
     * Each part of a store name is passed to TabUtils.getTextWithCheckEmpty together with one of
     * these placeholder constants, and the parts are joined with the separator above.
     */
    private static final String STORAGE_FILE_NAME_EMPTY_ENVIRONMENT = "EmptyEnvironment";
    private static final String STORAGE_FILE_NAME_EMPTY_APP_ID = "EmptyAppId";
    private static final String STORAGE_FILE_NAME_EMPTY_SCENE_ID = "EmptySceneId";
    private static final String STORAGE_FILE_NAME_EMPTY_GUID = "EmptyGuid";

    @NonNull
    protected final Setting mSetting;
    @NonNull
    protected final DependInjector mDependInjector;
    @Nullable
    private final ITabLog mLogImpl;
    @Nullable
    protected final ITabStorageFactory mStorageFactoryImpl;
    @NonNull
    protected final ComponentContext mComponentContext;
    @NonNull
    private final EventManager mEventManager;
    @NonNull
    private final TabUseState mUseState;
    /**
     * Null when its prefix is empty or no storage factory was injected; the lock, unlock, trim,
     * clear and storage helper methods here all skip a null store.
     */
    @Nullable
    protected final ITabStorage mDataInfoStorageImpl;
    @Nullable
    protected final ITabStorage mControlInfoStorageImpl;
    @NonNull
    protected final Class<DataType> mDataTypeClass;
    /**
     * Final, so putMemoryControlInfo and resetMemoryControlInfo cannot replace it; putControlInfo
     * writes this object, not its argument, to storage.
     */
    @NonNull
    protected final ControlInfo mControlInfo;
    /**
     * Holds one map per DataType constant, built in the constructor and replaced with empty maps
     * on a cache clear; a type with no entry makes the memory methods return null or do nothing.
     */
    @NonNull
    private final EnumMap<DataType, ConcurrentHashMap<DataKey, Data>> mDataTypeMap;
    /**
     * In-memory data version, compared with the stored version to decide whether a reload is
     * needed; a cache clear sets it back to 0.
     */
    protected long mDataVersion;

    /**
     * Order matters: mDataTypeClass must be set before the EnumMap is built, and mSetting before
     * the store names are formed. The abstract methods called here run before any subclass field
     * is assigned, so overrides must not depend on subclass state.
     */
    protected TabDataStorage(
            @NonNull Setting setting,
            @NonNull DependInjector dependInjector,
            @NonNull ComponentContext componentContext) {
        mSetting = setting;
        mDependInjector = dependInjector;
        mLogImpl = dependInjector.getLogImpl();
        mStorageFactoryImpl = dependInjector.getStorageFactoryImpl();
        mComponentContext = componentContext;
        mEventManager = componentContext.getEventManager();
        mUseState = new TabUseState();
        mDataTypeClass = getDataTypeClass();
        mDataTypeMap = new EnumMap<>(mDataTypeClass);
        mControlInfo = createDefaultControlInfo();
        mDataInfoStorageImpl = createStorageImpl(getDataInfoStorageFileNamePrefix());
        mControlInfoStorageImpl = createStorageImpl(getControlInfoStorageFileNamePrefix());
        createDataTypeMap();
    }

    /**
     * Gate for every memory get, put and remove here; an invalid key makes those calls return null
     * or do nothing, with no log.
     */
    protected abstract boolean isDataKeyValid(DataKey dataKey);

    @NonNull
    protected abstract String getLogTag();

    @NonNull
    protected abstract String getDataInfoStorageFileNamePrefix();

    @NonNull
    protected abstract String getControlInfoStorageFileNamePrefix();

    protected abstract boolean isEnableReport();

    protected abstract void fetchStorageData();

    protected abstract void fetchStorageControlInfo();

    @Nullable
    protected abstract Data getStorageData(DataType dataType, DataKey dataKey);

    /**
     * Read both by fetchStorageDataVersion, to load the version, and by isNeedToFetchStorage, to
     * compare it with mDataVersion.
     */
    protected abstract long getStorageDataVersion();

    @NonNull
    protected abstract Class<DataType> getDataTypeClass();

    @NonNull
    protected abstract ControlInfo createDefaultControlInfo();

    protected abstract void resetMemoryControlInfo();

    protected abstract void putStorageControlInfo(ControlInfo controlInfo);

    protected abstract void putStorageDataVersion(long dataVersion);

    protected abstract void putMemoryControlInfo(ControlInfo controlInfo);

    protected abstract void putStorageData(Data data);

    protected abstract void removeStorageData(Data data);

    protected abstract void handleResponseData(boolean isFullData, ConcurrentHashMap<DataKey, Data> memoryDataMap);

    protected abstract void handleResponseControlInfo(ControlInfo memControlInfo);

    protected abstract void handleResponseDataVersion(long dataVersion);

    protected abstract int getReportInterval();

    protected abstract int getRollInterval();

    /**
     * Because put overwrites, each call gives every data type a fresh empty map; an enum with no
     * constants leaves the map empty, so every lookup then returns null.
     */
    private void createDataTypeMap() {
        Set<DataType> dataTypes = EnumSet.allOf(mDataTypeClass);
        if ((dataTypes == null) || dataTypes.isEmpty()) {
            logI("createDataTypeMap-----dataTypes empty");
            return;
        }

        Iterator<DataType> it = dataTypes.iterator();
        while (it.hasNext()) {
            DataType dataType = it.next();
            if (dataType == null) {
                logI("createDataTypeMap-----dataType null");
            } else {
                mDataTypeMap.put(dataType, new ConcurrentHashMap<>());
            }
        }
    }

    @Nullable
    protected ITabStorage createStorage(@NonNull String storageName) {
        if (null == mStorageFactoryImpl) {
            return null;
        }
        return mStorageFactoryImpl.create(storageName);
    }

    @Nullable
    private ITabStorage createStorageImpl(String dataInfoStorageFileNamePrefix) {
        if (TextUtils.isEmpty(dataInfoStorageFileNamePrefix)) {
            return null;
        }

        return createStorage(
                dataInfoStorageFileNamePrefix
                        + STORAGE_FILE_NAME_SEPARATOR
                        + TabUtils.getTextWithCheckEmpty(
                                TabEnvironment.toStorageName(mSetting.getEnvironment()),
                                STORAGE_FILE_NAME_EMPTY_ENVIRONMENT)
                        + STORAGE_FILE_NAME_SEPARATOR
                        + TabUtils.getTextWithCheckEmpty(mSetting.getAppId(), STORAGE_FILE_NAME_EMPTY_APP_ID)
                        + STORAGE_FILE_NAME_SEPARATOR
                        + TabUtils.getTextWithCheckEmpty(mSetting.getSceneId(), STORAGE_FILE_NAME_EMPTY_SCENE_ID)
                        + STORAGE_FILE_NAME_SEPARATOR
                        + TabUtils.getTextWithCheckEmpty(mSetting.getGuid(), STORAGE_FILE_NAME_EMPTY_GUID));
    }

    /**
     * Does nothing when no logger was injected; otherwise it passes the message with the setting's
     * environment, app id, scene id and guid to TabUtils.buildLogContent.
     */
    protected void logI(String message) {
        if (null == mLogImpl) {
            return;
        }
        mLogImpl.i(getLogTag(), TabUtils.buildLogContent(
                mSetting.getEnvironment(),
                mSetting.getAppId(),
                mSetting.getSceneId(),
                mSetting.getGuid(),
                message));
    }

    /**
     * Takes the same data-info store lock that fetchStorage and clearAllCache take; every call
     * must be paired with handleResponseEnd.
     */
    void handleResponseStart() {
        lockStorage(mDataInfoStorageImpl);
    }

    void handleResponseEnd() {
        unlockStorage(mDataInfoStorageImpl);
    }

    /**
     * Trims both stores; a store that was never created is skipped.
     */
    void handleTrimStorage() {
        trimStorage(mDataInfoStorageImpl);
        trimStorage(mControlInfoStorageImpl);
    }

    /**
     * Only the first call loads from storage, and it does so regardless of use state because
     * isInitFetch is true. It takes mUseState and then this inside fetchStorage, so code that
     * takes both locks must keep that order.
     */
    void initUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }
            fetchStorage(true);
            mUseState.setCalledInitUse();
            logI("initUse-----finish");
        }
    }

    /**
     * startUse and stopUse each record their call once; repeated calls are logged and ignored.
     */
    void startUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStartUse()) {
                logI("startUse-----return by isCalledStartUse");
                return;
            }
            mUseState.setCalledStartUse();
            logI("startUse-----finish");
        }
    }

    void stopUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }
            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

    /**
     * Marks init as done first, so that a later initUse returns early instead of reloading from
     * the just-cleared stores. Disk is then cleared before memory, under both the store lock and
     * the object lock.
     */
    void clearAllCache() {
        synchronized (mUseState) {
            if (!mUseState.isCalledInitUse()) {
                mUseState.setCalledInitUse();
            }
        }
        synchronized (this) {
            fetchStorageStart();
            try {
                clearDiskCache();
                clearMemoryCache();
            } finally {
                fetchStorageEnd();
            }
        }
    }

    /**
     * Returns null unless the use state reports in use, so callers must handle a missing manager.
     */
    @Nullable
    protected EventManager getEventManager() {
        if (!isUsing()) {
            return null;
        }
        return mEventManager;
    }

    protected boolean isInit() {
        return mUseState.isInit();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    /**
     * Null data or an invalid key is ignored; otherwise memory is written before storage.
     */
    protected synchronized void putData(DataType dataType, DataKey dataKey, Data data) {
        if (!isDataKeyValid(dataKey) || (null == data)) {
            return;
        }
        putMemoryData(dataType, dataKey, data);
        putStorageData(data);
    }

    /**
     * removeStorageData receives whatever the memory map held, which is null when the key was
     * absent or the type has no map.
     */
    protected synchronized void removeData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return;
        }
        removeStorageData(removeMemoryData(dataType, dataKey));
    }

    protected synchronized Data removeMemoryData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return null;
        }
        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logI("removeMemoryData-----memoryDataMap null");
            return null;
        }
        return dataMap.remove(dataKey);
    }

    /**
     * Returns true only when a reload ran, in the order version, data, control info. The finally
     * block releases the store lock even on the early false return.
     */
    boolean fetchStorage(boolean isInitFetch) {
        synchronized (this) {
            fetchStorageStart();
            try {
                if (!isNeedToFetchStorage(isInitFetch)) {
                    logI("fetchStorage-----return by is not need");
                    return false;
                }
                logI("fetchStorage-----is need to fetch");
                fetchStorageDataVersion();
                fetchStorageData();
                fetchStorageControlInfo();
                return true;
            } finally {
                fetchStorageEnd();
            }
        }
    }

    /**
     * Stores any value, including one lower than the current version, without comparing; memory is
     * written before storage.
     */
    protected synchronized void putDataVersion(long dataVersion) {
        putMemoryDataVersion(dataVersion);
        putStorageDataVersion(dataVersion);
    }

    protected synchronized void putControlInfo(ControlInfo controlInfo) {
        if (null == controlInfo) {
            return;
        }
        putMemoryControlInfo(controlInfo);
        putStorageControlInfo(mControlInfo);
    }

    /**
     * Not synchronized: the lookup relies on the per-type ConcurrentHashMap rather than the object
     * lock.
     */
    @Nullable
    Data getMemoryData(DataType dataType, DataKey dataKey) {
        if (!isDataKeyValid(dataKey)) {
            return null;
        }
        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logI("getMemoryData-----memoryDataMap null");
            return null;
        }
        return dataMap.get(dataKey);
    }

    protected synchronized void putMemoryData(DataType dataType, DataKey dataKey, Data data) {
        if (!isDataKeyValid(dataKey) || (null == data)) {
            return;
        }
        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logI("putMemoryData-----memoryDataMap null");
            return;
        }
        dataMap.put(dataKey, data);
    }

    /**
     * Returns the live map, so changes a caller makes to it go straight into memory without
     * touching storage.
     */
    protected ConcurrentHashMap<DataKey, Data> getMemoryDataMap(DataType dataType) {
        if (null == dataType) {
            return null;
        }
        return mDataTypeMap.get(dataType);
    }

    long getMemoryDataVersion() {
        return mDataVersion;
    }

    /**
     * After this runs, mDataVersion equals the stored version, so isNeedToFetchStorage returns
     * false until the stored version grows.
     */
    private void fetchStorageDataVersion() {
        long dataVersion = getStorageDataVersion();
        logI(new StringBuilder().append("fetchStorageDataVersion-----storageDataVersion = ")
                .append(dataVersion)
                .toString());
        putMemoryDataVersion(dataVersion);
    }

    private synchronized void putMemoryDataVersion(long dataVersion) {
        mDataVersion = dataVersion;
        logI(new StringBuilder().append("putMemoryDataVersion-----dataVersion = ")
                .append(dataVersion)
                .toString());
    }

    /**
     * fetchStorageStart and fetchStorageEnd lock only the data-info store, not the control-info
     * store.
     */
    private void fetchStorageStart() {
        lockStorage(mDataInfoStorageImpl);
        logI("fetchStorageStart");
    }

    private void fetchStorageEnd() {
        unlockStorage(mDataInfoStorageImpl);
        logI("fetchStorageEnd");
    }

    private void lockStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }
        storage.lock();
    }

    private void unlockStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }
        storage.unlock();
    }

    private void trimStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }
        storage.trim();
    }

    /**
     * An init fetch always reloads; otherwise a reload needs the in-use state and a stored version
     * strictly above memory. For example, memory 5 and storage 7 give true, while 7 and 7, or 8
     * and 7, give false.
     */
    private boolean isNeedToFetchStorage(boolean isInitFetch) {
        if (isInitFetch) {
            logI("isNeedToFetchStorage-----return true by is init fetch");
            return true;
        }

        if (!isUsing()) {
            logI("isNeedToFetchStorage-----return false by is not using");
            return false;
        }

        long memoryDataVersion = getMemoryDataVersion();
        long storageDataVersion = getStorageDataVersion();
        if (memoryDataVersion < storageDataVersion) {
            logI(new StringBuilder().append("isNeedToFetchStorage-----return true by storageDataVersion had upgrade")
                    .append(", memoryDataVersion = ").append(memoryDataVersion)
                    .append(", storageDataVersion = ").append(storageDataVersion)
                    .toString());
            return true;
        }
        logI(new StringBuilder().append("isNeedToFetchStorage-----return false by storageDataVersion not upgrade")
                .append(", memoryDataVersion = ").append(memoryDataVersion)
                .append(", storageDataVersion = ").append(storageDataVersion)
                .toString());

        return false;
    }

    /**
     * With the version reset to 0, any positive stored version makes the next in-use fetchStorage
     * reload.
     */
    private void clearMemoryCache() {
        putMemoryDataVersion(0);
        createDataTypeMap();
        resetMemoryControlInfo();
    }

    private void clearDiskCache() {
        if (null != mDataInfoStorageImpl) {
            mDataInfoStorageImpl.clear();
        }

        if (null != mControlInfoStorageImpl) {
            mControlInfoStorageImpl.clear();
        }
    }

    /**
     * Falls back to defValue only for a missing store or an empty key; otherwise the store decides
     * the result.
     */
    protected long getStorageLong(@Nullable ITabStorage storage, String key, long defValue) {
        if (null == storage) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return storage.getLong(key, defValue);
    }

    protected void putStorageLong(@Nullable ITabStorage storage, String key, long defValue) {
        if (null == storage) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        storage.putLong(key, defValue);
    }

    /**
     * defValue is returned only for a missing store or an empty key; otherwise the store's own
     * result is returned, and defValue is not passed to it.
     */
    protected byte[] getStorageByteArray(@Nullable ITabStorage storage, String key, byte[] defValue) {
        if (null == storage) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return storage.getByteArray(key);
    }

    /**
     * Despite its name, defValue is the byte array written under the key.
     */
    protected void putStorageByteArray(@Nullable ITabStorage storage, String key, byte[] defValue) {
        if (null == storage) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        storage.putByteArray(key, defValue);
    }

    /**
     * A missing store or an empty key makes this a no-op.
     */
    protected void removeStorage(@Nullable ITabStorage storage, String key) {
        if (null == storage) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        storage.remove(key);
    }

    @Nullable
        protected String[] getStorageAllKeys(@Nullable ITabStorage storage) {
            if (null == storage) {
                return null;
            }
            return storage.allKeys();
        }
}
