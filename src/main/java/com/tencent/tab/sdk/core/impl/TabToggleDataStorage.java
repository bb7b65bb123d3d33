/*
 * Persists toggle entries and the toggle control settings, and keeps the base class's in-memory
 * copy in step with them. Each toggle is encoded by TabToggleDataParser and stored under its own
 * key in mDataInfoStorageImpl. The control settings and data version sit in
 * mControlInfoStorageImpl under fixed keys. A server response goes through handleResponseData,
 * which diffs it against the memory map and passes changed or dropped keys to the base class's
 * putData and removeData. fetchStorageData reloads the whole store and applies the same diff to
 * memory only, firing a change callback for each affected key.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds the generic storage base to toggle types: entries are keyed by String and hold
 * TabToggleInfo, with TabToggleControlInfo as the control settings.
 */
final class TabToggleDataStorage extends TabDataStorage<TabToggleComponentSetting,
        TabDependInjector,
        TabToggleComponentContext,
        TabToggleEventType,
        TabToggleEventManager,
        TabToggleDataType,
        String,
        TabToggleInfo,
        TabToggleControlInfo> {

    // log tag
    private static final String TAG = "TabToggleDataStorage";

    // storage key of toggle info
    private static final String TOGGLE_STORAGE_DATA_VERSION_KEY = "data_version";
    /**
     * These keys are read and written only through mControlInfoStorageImpl, apart from the
     * per-toggle keys kept in mDataInfoStorageImpl.
     */
    private static final String TOGGLE_STORAGE_CONTROL_DATA_KEY = "control_data";

    // storage default value of toggle info
    private static final long TOGGLE_STORAGE_DATA_VERSION_VALUE_DEFAULT = 0;
    /**
     * A null default lets every read tell a missing value from a stored one, so callers check for
     * null and then skip or fall back.
     */
    private static final byte[] TOGGLE_STORAGE_CONTROL_DATA_VALUE_DEFAULT = null;
    private static final byte[] TOGGLE_STORAGE_DATA_VALUE_DEFAULT = null;

    // storage file name prefix of toggle info
    private static final String TOGGLE_STORAGE_FILE_NAME_PREFIX_CONTROL_INFO = "tab_sdk_core_toggle_control_info";
    /**
     * Returned by getControlInfoStorageFileNamePrefix and getDataInfoStorageFileNamePrefix, so
     * control settings and toggle entries use different storage names.
     */
    private static final String TOGGLE_STORAGE_FILE_NAME_PREFIX_DATA_INFO = "tab_sdk_core_toggle_data_info";

    TabToggleDataStorage(@NonNull TabToggleComponentSetting componentSetting,
                         @NonNull TabDependInjector dependInjector,
                         @NonNull TabToggleComponentContext componentContext) {
        super(componentSetting, dependInjector, componentContext);
    }

    /**
     * Writes every entry of newDataMap that is absent from oldDataMap or unequal to it, where
     * TabToggleInfo.equals compares only data, key and status. With isStorage true the entry goes
     * to putData; otherwise it goes into memory and listeners for that key are notified at once.
     * Example: old {a=X, b=Y} and new {a=X, b=Z, c=W} write b and c and skip a.
     */
    private void compareDiffForPutData(boolean isStorage,
                                       @NonNull ConcurrentHashMap<String, TabToggleInfo> oldDataMap,
                                       @NonNull ConcurrentHashMap<String, TabToggleInfo> newDataMap) {
        // 数据对比，有效数据key
        Set<String> validDataKeySet = newDataMap.keySet();
        if (validDataKeySet == null || validDataKeySet.isEmpty()) {
            return;
        }

        // 全量数据对比
        Set<String> eventKeySetCopy = new HashSet<>(validDataKeySet);
        for (String key : eventKeySetCopy) {
            // 数据有效性校验
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // 全量数据对比详细操作
            TabToggleInfo newToggleInfo = newDataMap.get(key);
            if (newToggleInfo == null) {
                continue;
            }

            // A null old entry means the key is new; equals returns false for null, so the entry
            // is written.
            TabToggleInfo oldToggleInfo = oldDataMap.get(key);
            if (newToggleInfo.equals(oldToggleInfo)) {
                continue;
            }

            if (isStorage) {
                putData(TabToggleDataType.ToggleKey, key, newToggleInfo);
            } else {
                putMemoryData(TabToggleDataType.ToggleKey, key, newToggleInfo);
                onToggleInfoChanged(key);
            }
        }
    }

    /**
     * Removes every key of oldDataMap that newDataMap lacks. A key present in both maps is left
     * here even if its value differs, because compareDiffForPutData handles that case. Example:
     * old {a, b, c} and new {a} remove b and c.
     */
    private void compareDiffForRemoveData(boolean isStorage,
                                          @NonNull ConcurrentHashMap<String, TabToggleInfo> oldDataMap,
                                          @NonNull ConcurrentHashMap<String, TabToggleInfo> newDataMap) {
        // 数据对比，有效数据key
        Set<String> validDataKeySet = oldDataMap.keySet();
        if (validDataKeySet == null || validDataKeySet.isEmpty()) {
            return;
        }

        // 全量数据对比
        Set<String> eventKeySetCopy = new HashSet<>(validDataKeySet);
        for (String key : eventKeySetCopy) {
            // 数据有效性校验
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // 全量数据对比详细操作
            if (newDataMap.containsKey(key)) {
                continue;
            }

            if (isStorage) {
                removeData(TabToggleDataType.ToggleKey, key);
            } else {
                removeMemoryData(TabToggleDataType.ToggleKey, key);
                onToggleInfoChanged(key);
            }
        }
    }

    /**
     * Builds a fresh map from every key in the data-info store by decoding each stored value. A
     * value that is missing is only skipped. A value that fails to decode, or decodes to an empty
     * key, is also deleted from storage, so it is not read again on the next load.
     */
    @NonNull
    private ConcurrentHashMap<String, TabToggleInfo> loadStorageData() {
        ConcurrentHashMap<String, TabToggleInfo> newDataMap = new ConcurrentHashMap<>();

        // 加载全量 key
        String[] storageAllKeys = getStorageAllKeys(mDataInfoStorageImpl);
        if (storageAllKeys == null || storageAllKeys.length <= 0) {
            logI("loadStorageData-----return by storageAllKeys empty");
            return newDataMap;
        }

        logI("loadStorageData-----storageAllKeys length = " + storageAllKeys.length);
        // 加载全量 value 并放入 newDataMap
        for (String dataKey : storageAllKeys) {
            // 数据 key 有效性判断
            if (TextUtils.isEmpty(dataKey)) {
                continue;
            }

            // 数据 value 有效性判断
            byte[] toggleInfoBytes = getStorageByteArray(mDataInfoStorageImpl,
                    dataKey,
                    TOGGLE_STORAGE_DATA_VALUE_DEFAULT);
            if (toggleInfoBytes == null) {
                continue;
            }

            // 存储的数据解析
            TabToggleInfo toggleInfo = TabToggleDataParser.decodeToggleInfo(toggleInfoBytes);
            if (toggleInfo == null) {
                removeStorage(mDataInfoStorageImpl, dataKey);
                logI("loadStorageData-----decodeToggleInfo null, dataKey = " + dataKey);
                continue;
            }

            // toggleInfo 有效性判断
            String toggleInfoKey = toggleInfo.getKey();
            if (TextUtils.isEmpty(toggleInfoKey)) {
                removeStorage(mDataInfoStorageImpl, dataKey);
                logI("loadStorageData-----toggleInfoKey empty, dataKey = " + dataKey);
                continue;
            }

            // Keyed by the key inside the decoded entry, not by the storage key, so if two stored
            // entries carry the same key, the one met later in storageAllKeys wins.
            newDataMap.put(toggleInfoKey, toggleInfo);
        }

        return newDataMap;
    }

    /**
     * Loads the control settings into mControlInfo. When nothing is stored, or the bytes fail to
     * decode, mControlInfo takes default values instead, and undecodable bytes are deleted.
     */
    @Override
    protected void fetchStorageControlInfo() {
        byte[] controlInfoBytes = getStorageByteArray(mControlInfoStorageImpl,
                TOGGLE_STORAGE_CONTROL_DATA_KEY,
                TOGGLE_STORAGE_CONTROL_DATA_VALUE_DEFAULT);
        if (controlInfoBytes == null) {
            mControlInfo.generateDefaultPropertyValue();
            logI("fetchStorageControlInfo-----return by controlInfoBytes null");
            return;
        }

        TabToggleControlInfo toggleControlInfo = TabToggleDataParser.decodeTabToggleControlInfo(controlInfoBytes);
        if (toggleControlInfo == null) {
            mControlInfo.generateDefaultPropertyValue();
            removeStorage(mControlInfoStorageImpl, TOGGLE_STORAGE_CONTROL_DATA_KEY);
            logI("fetchStorageControlInfo-----return by decodeTabToggleControlInfo null");
            return;
        }

        putMemoryControlInfo(toggleControlInfo);
    }

    /**
     * Brings memory in line with storage: entries new or changed in storage are put in memory,
     * entries missing from storage are removed from memory, and each such key triggers
     * onToggleInfoChanged. The removal pass checks only whether a key exists in newDataMap, so
     * running it after the put pass does not change which keys are removed.
     */
    @Override
    protected void fetchStorageData() {
        ConcurrentHashMap<String, TabToggleInfo> newDataMap = loadStorageData();
        if (newDataMap == null) {
            logI("fetchStorageData-----newDataMap null");
            return;
        }

        logI("fetchStorageData-----newDataMap Size = " + newDataMap.size());
        ConcurrentHashMap<String, TabToggleInfo> oldDataMap = getMemoryDataMap(TabToggleDataType.ToggleKey);
        if (oldDataMap == null) {
            logI("fetchStorageData-----oldDataMap null");
            return;
        }

        logI("fetchStorageData-----oldDataMap Size = " + oldDataMap.size());
        compareDiffForPutData(false, oldDataMap, newDataMap);
        compareDiffForRemoveData(false, oldDataMap, newDataMap);
    }

    @Override
    @NonNull
    protected Class<TabToggleDataType> getDataTypeClass() {
        return TabToggleDataType.class;
    }

    /**
     * Both intervals are read from the current mControlInfo, so they follow any update made by
     * putMemoryControlInfo.
     */
    @Override
    protected int getReportInterval() {
        return mControlInfo.getReportInterval();
    }

    @Override
    protected int getRollInterval() {
        return mControlInfo.getRollInterval();
    }

    /**
     * Returns 0 when no version has been stored yet.
     */
    @Override
    protected long getStorageDataVersion() {
        return getStorageLong(mControlInfoStorageImpl,
                TOGGLE_STORAGE_DATA_VERSION_KEY,
                TOGGLE_STORAGE_DATA_VERSION_VALUE_DEFAULT);
    }

    /**
     * Applies a server response by sending entries that are new or changed against memory to
     * putData. Only a full response (isFullData true) also removes keys the response lacks; an
     * incremental one leaves them alone. Example: with memory {a, b} and a response holding a
     * changed a, isFullData false updates a and keeps b, while true also removes b.
     */
    @Override
    protected void handleResponseData(boolean isFullData,
                                      @NonNull ConcurrentHashMap<String, TabToggleInfo> responseDataMap) {
        // 有效性判断
        if (responseDataMap == null) {
            logI("handleResponseData-----responseData null");
            return;
        }

        // 内存数据
        ConcurrentHashMap<String, TabToggleInfo> oldDataMap = getMemoryDataMap(TabToggleDataType.ToggleKey);
        if (oldDataMap == null) {
            logI("handleResponseData-----oldDataMap null");
            return;
        }

        // responseDataMap 有则更新
        compareDiffForPutData(true, oldDataMap, responseDataMap);
        // responseDataMap 无则删除
        if (isFullData) {
            compareDiffForRemoveData(true, oldDataMap, responseDataMap);
        }
    }

    @Override
    protected void handleResponseDataVersion(long responseDataVersion) {
        putDataVersion(responseDataVersion);
    }

    @Override
    protected boolean isEnableReport() {
        return mControlInfo.isEnableReport();
    }

    /**
     * Forwards a key change to the event manager's info listeners. It does nothing if the key is
     * empty, if the component context marks that ToggleKey as fixed after hit, or if no event
     * manager is available.
     */
    @SuppressWarnings({"WeakerAccess"})
    void onToggleInfoChanged(@NonNull String eventKey) {
        // null check
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }

        // 命中后已固定的 ToggleKey 数据不回调业务
        if (mComponentContext.isContainsFixedAfterHitData(TabToggleDataType.ToggleKey, eventKey)) {
            return;
        }

        TabToggleEventManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }

        eventManager.notifyOnToggleInfoChanged(eventKey);
    }

    /**
     * Kept in the control-info store beside the control settings, and read back by
     * getStorageDataVersion.
     */
    @Override
    protected void putStorageDataVersion(long dataVersion) {
        putStorageLong(mControlInfoStorageImpl, TOGGLE_STORAGE_DATA_VERSION_KEY, dataVersion);
    }

    @Override
    protected void resetMemoryControlInfo() {
        mControlInfo.resetControlInfo();
    }

    @NonNull
    @Override
    protected TabToggleControlInfo createDefaultControlInfo() {
        return new TabToggleControlInfo();
    }

    @NonNull
    @Override
    protected String getControlInfoStorageFileNamePrefix() {
        return TOGGLE_STORAGE_FILE_NAME_PREFIX_CONTROL_INFO;
    }

    @NonNull
    @Override
    protected String getDataInfoStorageFileNamePrefix() {
        return TOGGLE_STORAGE_FILE_NAME_PREFIX_DATA_INFO;
    }

    /**
     * Reads one entry straight from storage without touching memory. dataType is not used, and a
     * missing value or a failed decode gives null.
     */
    @Nullable
    @Override
    protected TabToggleInfo getStorageData(@NonNull TabToggleDataType dataType, String dataKey) {
        // data key 有效性判断
        if (!isDataKeyValid(dataKey)) {
            return null;
        }

        // 加载 data value
        byte[] toggleInfoBytes = getStorageByteArray(mDataInfoStorageImpl,
                dataKey,
                TOGGLE_STORAGE_DATA_VALUE_DEFAULT);
        if (toggleInfoBytes == null) {
            return null;
        }

        // 解析为 TabToggleInfo
        return TabToggleDataParser.decodeToggleInfo(toggleInfoBytes);
    }

    /**
     * Skips the write when the response equals the current memory settings, so an unchanged
     * response causes no storage write.
     */
    @Override
    protected void handleResponseControlInfo(@NonNull TabToggleControlInfo responseControlInfo) {
        if (responseControlInfo == null) {
            return;
        }

        if (mControlInfo.equals(responseControlInfo)) {
            return;
        }

        putControlInfo(responseControlInfo);
    }

    @Override
    protected boolean isDataKeyValid(String dataKey) {
        return !TextUtils.isEmpty(dataKey);
    }

    /**
     * Copies the fields into the existing mControlInfo instead of replacing the reference, so code
     * already holding mControlInfo sees the new values.
     */
    @Override
    protected void putMemoryControlInfo(@NonNull TabToggleControlInfo controlInfo) {
        if (controlInfo == null) {
            return;
        }

        logI("updateControlInfo = " + controlInfo.toString());
        mControlInfo.updatePropertyValue(controlInfo.getData(),
                controlInfo.isEnableReport(),
                controlInfo.getRollInterval(),
                controlInfo.getReportInterval());
    }

    /**
     * If encoding yields null, nothing is written and the previously stored settings remain.
     */
    @Override
    protected void putStorageControlInfo(@NonNull TabToggleControlInfo controlInfo) {
        byte[] controlInfoBytes = TabToggleDataParser.encodeTabToggleControlInfo(controlInfo);
        if (controlInfoBytes == null) {
            return;
        }

        putStorageByteArray(mControlInfoStorageImpl, TOGGLE_STORAGE_CONTROL_DATA_KEY, controlInfoBytes);
    }

    /**
     * Stores the entry under its own key, then notifies listeners of that key. An entry with an
     * empty key, or one that fails to encode, is dropped without notice.
     */
    @Override
    protected void putStorageData(@NonNull TabToggleInfo toggleInfo) {
        // 数据有效性判断
        if (toggleInfo == null) {
            return;
        }

        // 数据 Key 有效性判断
        String eventKey = toggleInfo.getKey();
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }

        // 数据编码
        byte[] toggleInfoBytes = TabToggleDataParser.encodeToggleInfo(toggleInfo);
        if (toggleInfoBytes == null) {
            return;
        }

        // 数据持久化
        putStorageByteArray(mDataInfoStorageImpl, eventKey, toggleInfoBytes);

        // 通知业务数据变更
        onToggleInfoChanged(eventKey);
    }

    /**
     * Deletes by the entry's key and notifies listeners whether or not a stored value existed.
     */
    @Override
    protected void removeStorageData(@NonNull TabToggleInfo toggleInfo) {
        // 数据有效性判断
        if (toggleInfo == null) {
            return;
        }

        // 数据 Key 有效性判断
        String eventKey = toggleInfo.getKey();
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }

        // 删除持久化数据
        removeStorage(mDataInfoStorageImpl, eventKey);

        // 通知业务数据变更
        onToggleInfoChanged(eventKey);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
