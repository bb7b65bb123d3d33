/*
 * Keeps config entries (TabConfigInfo keyed by config key) and one control record in two key-value
 * stores, and keeps the superclass's in-memory maps in step with what is stored or returned by the
 * network. On load, stored bytes are decoded with per-key default values from the component
 * setting, and entries that fail to decode or lack a key are deleted. The result is then diffed
 * against memory so that only changed keys are touched. Response data goes through the same diff
 * but uses putData/removeData rather than the memory-only calls. Key changes are announced through
 * the event manager unless the key was fixed after a hit.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TabConfigDataStorage extends TabDataStorage<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigComponentContext,
        TabConfigEventType,
        TabConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo,
        TabConfigControlInfo> {
    private static final String TAG = "TabConfigDataStorage";
    /**
     * Returned by the two prefix getters at the end of the class; one store holds the control
     * record and data version, the other holds one entry per config key.
     */
    private static final String CONFIG_STORAGE_FILE_NAME_PREFIX_CONTROL_INFO = "tab_sdk_core_config_control_info";
    private static final String CONFIG_STORAGE_FILE_NAME_PREFIX_DATA_INFO = "tab_sdk_core_config_data_info";
    private static final String CONFIG_STORAGE_CONTROL_DATA_KEY = "control_data";
    /**
     * Null defaults make a missing entry read back as null, which every reader treats as "nothing
     * stored".
     */
    private static final byte[] CONFIG_STORAGE_CONTROL_DATA_VALUE_DEFAULT = null;
    private static final byte[] CONFIG_STORAGE_DATA_VALUE_DEFAULT = null;
    private static final String CONFIG_STORAGE_DATA_VERSION_KEY = "data_version";
    /**
     * A version that was never stored reads back as 0.
     */
    private static final long CONFIG_STORAGE_DATA_VERSION_VALUE_DEFAULT = 0L;

    /**
     * Per-key default values handed to the decoder; may be null, in which case every key decodes
     * with a null default.
     */
    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    TabConfigDataStorage(@NonNull TabConfigComponentSetting componentSetting,
                         @NonNull TabDependInjector dependInjector,
                         @NonNull TabConfigComponentContext componentContext) {
        super(componentSetting, dependInjector, componentContext);
        this.mDefaultConfigValues = componentSetting.getDefaultConfigValues();
    }

    // oldDataMap为内存中的数据 newDataMap为从存储加载或网络返回的数据
    private void compareDiffForPutData(boolean isResponseData,
                                       ConcurrentHashMap<String, TabConfigInfo> oldDataMap,
                                       ConcurrentHashMap<String, TabConfigInfo> newDataMap) {
        // Visits each key in newDataMap whose info is non-null and differs from memory. Example:
        // old {a:A1, b:B}, new {a:A2, b:B, c:C} gives updates for a and c, and b is skipped.
        // Response data goes through putData; stored data only refreshes memory, because storage
        // already holds it.
        if (oldDataMap == null ||
                newDataMap == null) {
            return;
        }
        Set<String> newDataKeySet = newDataMap.keySet();
        if (newDataKeySet == null || newDataKeySet.isEmpty()) {
            return;
        }
        // Iterates over a snapshot copy, so changes made to the map while the loop puts data do
        // not affect which keys are visited.
        Set<String> filteredNewDataKeySet = new HashSet<>(newDataKeySet);
        for (String newConfigKey : filteredNewDataKeySet) {
            if (TextUtils.isEmpty(newConfigKey)) {
                continue;
            }
            TabConfigInfo newConfigInfo = newDataMap.get(newConfigKey);
            if (newConfigInfo == null) {
                continue;
            }
            TabConfigInfo oldConfigInfo = oldDataMap.get(newConfigKey);
            // An absent old entry gives oldConfigInfo == null, and equals(null) is false, so new
            // keys are always put.
            if (newConfigInfo.equals(oldConfigInfo)) {
                continue;
            }
            if (isResponseData) {
                putData(TabConfigDataType.ConfigKey, newConfigKey, newConfigInfo);
                continue;
            }
            // 不需要更新本地data store 但需要处理内存使用状态变量相关
            putMemoryData(TabConfigDataType.ConfigKey, newConfigKey, newConfigInfo);
            // Only the stored-write path notifies inside putStorageData, so the memory-only path
            // must announce the change itself.
            onConfigInfoChanged(newConfigKey);
        }
    }

    /**
     * Removes every non-empty key that is in memory but missing from newDataMap. Example: old {a,
     * b}, new {a} removes only b. Response data uses removeData; stored data only clears memory
     * and notifies.
     */
    private void compareDiffForRemoveData(boolean isResponseData,
                                          ConcurrentHashMap<String, TabConfigInfo> oldDataMap,
                                          ConcurrentHashMap<String, TabConfigInfo> newDataMap) {
        if (oldDataMap == null ||
                newDataMap == null) {
            return;
        }
        Set<String> oldDataKeySet = oldDataMap.keySet();
        if (oldDataKeySet == null || oldDataKeySet.isEmpty()) {
            return;
        }
        Set<String> filteredOldDataKeySet = new HashSet<>(oldDataKeySet);
        for (String oldConfigKey : filteredOldDataKeySet) {
            if (TextUtils.isEmpty(oldConfigKey)) {
                continue;
            }
            if (newDataMap.containsKey(oldConfigKey)) {
                continue;
            }
            if (isResponseData) {
                removeData(TabConfigDataType.ConfigKey, oldConfigKey);
                continue;
            }
            // 不需要删除本地data store 但需要处理内存使用状态变量相关
            removeMemoryData(TabConfigDataType.ConfigKey, oldConfigKey);
            onConfigInfoChanged(oldConfigKey);
        }
    }

    /**
     * Returns null for an empty key or when no default map was configured; otherwise returns the
     * configured value, which may also be null.
     */
    private Object getDefaultConfigValue(String configKey) {
        if (!isDataKeyValid(configKey)) {
            return null;
        }
        return mDefaultConfigValues != null ?
                mDefaultConfigValues.get(configKey) :
                null;
    }

    /**
     * Reads every key of the data store and returns a map, possibly empty but never null, keyed by
     * each decoded info's own key.
     */
    @NonNull
    private ConcurrentHashMap<String, TabConfigInfo> loadStorageData() {
        ConcurrentHashMap<String, TabConfigInfo> result = new ConcurrentHashMap<>();
        String[] storageAllKeys = getStorageAllKeys(mDataInfoStorageImpl);
        if (storageAllKeys == null ||
                storageAllKeys.length <= 0) {
            logI("loadStorageData-----return by storageAllKeys empty");
            return result;
        }
        logI("loadStorageData-----storageAllKeys length = " + storageAllKeys.length);
        for (String storageKey : storageAllKeys) {
            if (TextUtils.isEmpty(storageKey)) {
                continue;
            }
            byte[] configInfoBytes = getStorageByteArray(mDataInfoStorageImpl,
                    storageKey,
                    CONFIG_STORAGE_DATA_VALUE_DEFAULT);
            if (configInfoBytes == null) {
                continue;
            }
            TabConfigInfo storageConfigInfo = TabConfigDataParser.decodeConfigInfo(
                    configInfoBytes,
                    getDefaultConfigValue(storageKey));
            // Undecodable bytes are deleted so they are not decoded again on every later load.
            if (storageConfigInfo == null) {
                removeStorage(mDataInfoStorageImpl, storageKey);
                logI("loadStorageData-----decodeConfigInfo null, dataKey = " + storageKey);
                continue;
            }
            String configInfoKey = storageConfigInfo.getKey();
            if (TextUtils.isEmpty(configInfoKey)) {
                // An entry without a key cannot be placed in the map, so it is dropped from
                // storage as well.
                removeStorage(mDataInfoStorageImpl, storageKey);
                logI("loadStorageData-----configInfoKey empty, dataKey = " + storageKey);
                continue;
            }
            // Keyed by configInfoKey rather than storageKey; the two match for entries written by
            // putStorageData, which stores under info.getKey().
            result.put(configInfoKey, storageConfigInfo);
        }
        return result;
    }

    /**
     * With no stored bytes, the control record falls back to defaults. Bytes that fail to decode
     * also fall back to defaults and are deleted. Otherwise the decoded values are copied into
     * memory.
     */
    @Override
    protected void fetchStorageControlInfo() {
        byte[] controlInfoBytes = getStorageByteArray(mControlInfoStorageImpl,
                CONFIG_STORAGE_CONTROL_DATA_KEY,
                CONFIG_STORAGE_CONTROL_DATA_VALUE_DEFAULT);
        if (controlInfoBytes == null) {
            mControlInfo.generateDefaultPropertyValue();
            logI("fetchStorageControlInfo-----return by controlInfoBytes null");
            return;
        }
        TabConfigControlInfo storageControlInfo = TabConfigDataParser.decodeTabConfigControlInfo(
                controlInfoBytes);
        if (storageControlInfo == null) {
            mControlInfo.generateDefaultPropertyValue();
            removeStorage(mControlInfoStorageImpl, CONFIG_STORAGE_CONTROL_DATA_KEY);
            logI("fetchStorageControlInfo-----return by decodeTabConfigControlInfo null");
            return;
        }
        putMemoryControlInfo(storageControlInfo);
    }

    @Override
    protected void fetchStorageData() {
        // Loads storage first, then applies puts before removals. Both diffs read the same
        // oldDataMap and touch memory only, which is why the flag is false.
        ConcurrentHashMap<String, TabConfigInfo> newDataMap = loadStorageData();
        if (newDataMap == null) {
            logI("fetchStorageData-----newDataMap null");
            return;
        }
        logI("fetchStorageData-----newDataMap Size = " + newDataMap.size());
        ConcurrentHashMap<String, TabConfigInfo> oldDataMap =
                getMemoryDataMap(TabConfigDataType.ConfigKey);
        if (oldDataMap == null) {
            logI("fetchStorageData-----oldDataMap null");
            return;
        }
        logI("fetchStorageData-----oldDataMap Size = " + oldDataMap.size());
        compareDiffForPutData(false, oldDataMap, newDataMap);
        compareDiffForRemoveData(false, oldDataMap, newDataMap);
    }

    @NonNull
    @Override
    protected Class<TabConfigDataType> getDataTypeClass() {
        return TabConfigDataType.class;
    }

    @Override
    protected int getReportInterval() {
        return mControlInfo.getReportInterval();
    }

    @Override
    protected int getRollInterval() {
        return mControlInfo.getRollInterval();
    }

    /**
     * The data version lives in the control-info store, not alongside the config entries.
     */
    @Override
    protected long getStorageDataVersion() {
        return getStorageLong(mControlInfoStorageImpl,
                CONFIG_STORAGE_DATA_VERSION_KEY,
                CONFIG_STORAGE_DATA_VERSION_VALUE_DEFAULT);
    }

    /**
     * Changed or new keys are always applied. Keys missing from the response are removed only when
     * isDiffOptimizationDataType is true. Otherwise the method returns after the puts, so a
     * partial response leaves other keys untouched.
     */
    @Override
    protected void handleResponseData(boolean isDiffOptimizationDataType,
                                      ConcurrentHashMap<String, TabConfigInfo> responseData) {
        if (responseData == null) {
            logI("handleResponseData-----responseData null");
            return;
        }
        ConcurrentHashMap<String, TabConfigInfo> oldDataMap =
                getMemoryDataMap(TabConfigDataType.ConfigKey);
        if (oldDataMap == null) {
            logI("handleResponseData-----oldDataMap null");
            return;
        }
        compareDiffForPutData(true, oldDataMap, responseData);
        if (!isDiffOptimizationDataType) {
            return;
        }
        compareDiffForRemoveData(true, oldDataMap, responseData);
    }

    @Override
    protected void handleResponseDataVersion(long responseDataVersion) {
        // Goes through the superclass putDataVersion, which decides how the value reaches memory
        // and putStorageDataVersion.
        putDataVersion(responseDataVersion);
    }

    @Override
    protected boolean isEnableReport() {
        return mControlInfo.isEnableReport();
    }

    /**
     * Skips empty keys and keys fixed after a hit. It also skips when there is no event manager.
     * Otherwise listeners for the key are scheduled through the event manager.
     */
    void onConfigInfoChanged(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return;
        }
        if (mComponentContext.isContainsFixedAfterHitData(
                TabConfigDataType.ConfigKey,
                configKey)) {
            // 命中后已固定的数据不通知变更
            return;
        }
        TabConfigEventManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }
        eventManager.notifyOnConfigInfoChanged(configKey);
    }

    @Override
    protected void putStorageDataVersion(long dataVersion) {
        putStorageLong(mControlInfoStorageImpl, CONFIG_STORAGE_DATA_VERSION_KEY, dataVersion);
    }

    @Override
    protected void resetMemoryControlInfo() {
        mControlInfo.resetControlInfo();
    }

    @NonNull
    @Override
    protected TabConfigControlInfo createDefaultControlInfo() {
        return new TabConfigControlInfo();
    }

    @Nullable
    @Override
    protected TabConfigInfo getStorageData(TabConfigDataType dataType, String dataKey) {
        // Reads and decodes one entry by key. dataType is not used because this store holds only
        // config-key entries; missing bytes or a decode failure yield null.
        if (!isDataKeyValid(dataKey)) {
            return null;
        }
        byte[] dataInfoBytes = getStorageByteArray(mDataInfoStorageImpl,
                dataKey,
                CONFIG_STORAGE_DATA_VALUE_DEFAULT);
        if (dataInfoBytes == null) {
            return null;
        }
        return TabConfigDataParser.decodeConfigInfo(dataInfoBytes, getDefaultConfigValue(dataKey));
    }

    @Override
    protected void handleResponseControlInfo(TabConfigControlInfo responseControlInfo) {
        if (responseControlInfo == null) {
            return;
        }
        // An unchanged control record is not written again.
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
     * Copies the fields into the existing mControlInfo instead of replacing it, so the interval
     * and report getters above read the new values.
     */
    @Override
    protected void putMemoryControlInfo(TabConfigControlInfo info) {
        if (info == null) {
            return;
        }
        logI("updateControlInfo = " + info.toString());
        mControlInfo.updatePropertyValue(info.getData(),
                info.isEnableReport(),
                info.getRollInterval(),
                info.getReportInterval());
    }

    @Override
    protected void putStorageControlInfo(TabConfigControlInfo info) {
        // A null encoding skips the write, leaving the previously stored control record in place.
        byte[] controlInfoBytes = TabConfigDataParser.encodeTabConfigControlInfo(info);
        if (controlInfoBytes == null) {
            return;
        }
        putStorageByteArray(mControlInfoStorageImpl,
                CONFIG_STORAGE_CONTROL_DATA_KEY,
                controlInfoBytes);
    }

    @Override
    protected void putStorageData(TabConfigInfo info) {
        if (info == null) {
            return;
        }
        String configInfoKey = info.getKey();
        if (TextUtils.isEmpty(configInfoKey)) {
            return;
        }
        byte[] configInfoBytes = TabConfigDataParser.encodeConfigInfo(info);
        if (configInfoBytes == null) {
            return;
        }
        putStorageByteArray(mDataInfoStorageImpl, configInfoKey, configInfoBytes);
        onConfigInfoChanged(configInfoKey);
    }

    @Override
    protected void removeStorageData(TabConfigInfo info) {
        if (info == null) {
            return;
        }
        String configInfoKey = info.getKey();
        if (TextUtils.isEmpty(configInfoKey)) {
            return;
        }
        removeStorage(mDataInfoStorageImpl, configInfoKey);
        onConfigInfoChanged(configInfoKey);
    }

    @NonNull
    @Override
    protected String getControlInfoStorageFileNamePrefix() {
        return CONFIG_STORAGE_FILE_NAME_PREFIX_CONTROL_INFO;
    }

    @NonNull
    @Override
    protected String getDataInfoStorageFileNamePrefix() {
        return CONFIG_STORAGE_FILE_NAME_PREFIX_DATA_INFO;
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
