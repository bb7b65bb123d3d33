/*
 * Serves typed config values by key from the loaded config data, falls back to per-key defaults
 * from the setting, and drives the get callbacks and exposure reports for each lookup. Every typed
 * getter goes through getConfigInfoByKey. When isUsing() is true, that method notifies the event
 * manager and reports at once. Otherwise it records the info in mCollectGetConfigInfo, and
 * handleThingsWhitchInvokedBeforeStart replays those records later. Refreshes run as work tasks
 * that either fetch from the network or reload storage, then tell a weakly held listener and the
 * event manager. Exposure reports are handed to TabConfigDataReporter along with the clamped
 * report interval.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfigData;
import com.tencent.tab.sdk.core.export.api.ITabConfigRefresh;
import com.tencent.tab.sdk.core.export.api.ITabConfigReport;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置数据管理器
 */
final class TabConfigDataManager extends TabDataManager<TabConfigComponentSetting, TabDependInjector,
        TabConfigComponentContext, TabConfigEventType, TabConfigEventManager, TabConfigDataType, String, TabConfigInfo,
        TabConfigControlInfo, TabConfigDataStorage, TabConfigDataFetcher, TabConfigDataRoller> implements
        ITabConfigData, ITabConfigReport, ITabConfigRefresh {

    private static final String TAG = "TabConfigDataManager";

    /**
     * Per-key defaults taken from the setting once, at construction. When this is null, every
     * getDefault...ByKey method returns its type's fallback without looking at the key.
     */
    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    /**
     * Config infos read before the manager is in use, each mapped to whether any of those reads
     * asked for auto check. The map is drained by handleThingsWhitchInvokedBeforeStart.
     */
    private final ConcurrentHashMap<TabConfigInfo, Boolean> mCollectGetConfigInfo
            = new ConcurrentHashMap<>();

    TabConfigDataManager(@NonNull TabConfigComponentSetting setting,
                         @NonNull TabDependInjector dependInjector,
                         @NonNull TabConfigComponentContext context) {
        super(setting, dependInjector, context);
        this.mDefaultConfigValues = setting.getDefaultConfigValues();
    }

    // region 私有方法
    private boolean getDefaultBoolByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return false;
        }
        Object value = mDefaultConfigValues.get(key);
        // The check is on the exact boxed type, so a default stored as Integer 1 under this key
        // yields false rather than true.
        if (!(value instanceof Boolean)) {
            return false;
        }
        return (Boolean) value;
    }

    @Nullable
    private byte[] getDefaultBytesByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            // With no default map, the shared DEFAULT_VALUE_BYTES constant is returned for every
            // key.
            return DEFAULT_VALUE_BYTES;
        }
        Object value = mDefaultConfigValues.get(key);
        if (!(value instanceof byte[])) {
            return DEFAULT_VALUE_BYTES;
        }
        return (byte[]) value;
    }

    private double getDefaultDoubleByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return 0.0;
        }
        Object value = mDefaultConfigValues.get(key);
        // Only a Double matches here: a Float 1.5f default fails instanceof Double, so the method
        // returns 0.0.
        if (!(value instanceof Double)) {
            return 0.0;
        }
        return (Double) value;
    }

    private float getDefaultFloatByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return 0.0F;
        }
        Object value = mDefaultConfigValues.get(key);
        if (!(value instanceof Float)) {
            return 0.0F;
        }
        return (Float) value;
    }

    private int getDefaultIntByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return 0;
        }
        Object value = mDefaultConfigValues.get(key);
        // A Long or Short default stored under the key is not an Integer and gives 0.
        if (!(value instanceof Integer)) {
            return 0;
        }
        return (Integer) value;
    }

    @Nullable
    private JSONArray getDefaultJSONArrayByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return DEFAULT_VALUE_JSON_ARRAY;
        }
        Object value = mDefaultConfigValues.get(key);
        if (!(value instanceof JSONArray)) {
            return DEFAULT_VALUE_JSON_ARRAY;
        }
        return (JSONArray) value;
    }

    @Nullable
    private JSONObject getDefaultJSONObjectByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            // Fallbacks for the reference types come from the shared DEFAULT_VALUE_* constants in
            // both the no-map and the wrong-type case.
            return DEFAULT_VALUE_JSON_OBJECT;
        }
        Object value = mDefaultConfigValues.get(key);
        if (!(value instanceof JSONObject)) {
            return DEFAULT_VALUE_JSON_OBJECT;
        }
        return (JSONObject) value;
    }

    private long getDefaultLongByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return 0L;
        }
        Object value = mDefaultConfigValues.get(key);
        // Only a Long matches: an Integer 5 stored under the key fails instanceof Long, so the
        // method returns 0L, not 5.
        if (!(value instanceof Long)) {
            return 0L;
        }
        return (Long) value;
    }

    @Nullable
    private String getDefaultStringByKey(@NonNull String key) {
        if (mDefaultConfigValues == null) {
            return DEFAULT_VALUE_STRING;
        }
        Object value = mDefaultConfigValues.get(key);
        if (!(value instanceof String)) {
            return DEFAULT_VALUE_STRING;
        }
        return (String) value;
    }

    /**
     * 通知通过key获取到合适的配置信息
     *
     * @param key         配置key
     * @param configInfo  key对应的配置信息
     * @param isAutoCheck true:需要检查是否上报，false:不需要检查是否上报
     */
    private void onGetConfigInfoInvoked(String key, TabConfigInfo configInfo, boolean isAutoCheck) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TabConfigEventManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }
        // Notifies when no info was found, when the caller skipped auto check, or when the info
        // still needs its get callback. Only the auto-checked case with a non-null info marks the
        // info, so a read without auto check never sets the flag.
        if (configInfo == null || !isAutoCheck || configInfo.isNeedToCallBackGetInvoked()) {
            if (configInfo != null && isAutoCheck) {
                configInfo.setHadCallBackGetInvoked(true);
            }
            eventManager.notifyOnGetConfigInfoInvoked(key, configInfo, isAutoCheck);
        }
    }

    /**
     * 外部曝光，从SDK上报来源
     *
     * @param isAutoCheck true:需要检查是否上报,false:不需要检查是否上报
     * @param configInfo  上报的数据
     * @return true:上报成功
     */
    private boolean reportExposeFromSDK(boolean isAutoCheck, TabConfigInfo configInfo) {
        // An SDK-sourced exposure needs both the caller's auto-check flag and the report switch
        // from storage. The reporter then applies its own checks on usage state, guid and
        // interval.
        if (!isAutoCheck || !isEnableReport()) {
            return false;
        }
        return TabConfigDataReporter.reportExposeFromSDK(mReportImpl, mThreadImpl, mSetting, configInfo,
                isUsing(), getReportInterval());
    }

    /**
     * 外部曝光，从外部上报来源
     *
     * @param configInfo 上报的数据
     * @return true:上报成功
     */
    private boolean reportExposeFromUser(TabConfigInfo configInfo) {
        // Unlike the SDK path, a user-requested exposure ignores auto check and is gated only by
        // the report switch.
        if (!isEnableReport()) {
            return false;
        }
        return TabConfigDataReporter.reportExposeFromUser(mReportImpl, mThreadImpl, mSetting, configInfo,
                isUsing(), getReportInterval());
    }
    // endregion

    // region ITabConfigData method

    @Override
    public boolean getBoolByKey(@NonNull String key) {
        // Lookup goes through getConfigInfoByKey, so each typed read also triggers the get
        // callback and SDK exposure according to the auto-report setting. The default map is
        // consulted only when no info exists for the key, never when an info exists with an empty
        // value.
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultBoolByKey(key);
        }
        return configInfo.getBooleanValue();
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultBytesByKey(key);
        }
        return configInfo.getBytesValue();
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        // The setting's auto-report flag becomes the auto-check flag of the two-argument overload.
        return getConfigInfoByKey(key, mSetting.isAutoReport());
    }

    @Override
    public double getDoubleByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultDoubleByKey(key);
        }
        return configInfo.getDoubleValue();
    }

    @Override
    public float getFloatByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultFloatByKey(key);
        }
        return configInfo.getFloatValue();
    }

    @Override
    public int getIntByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultIntByKey(key);
        }
        return configInfo.getIntValue();
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultJSONArrayByKey(key);
        }
        return configInfo.getJSONArrayValue();
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultJSONObjectByKey(key);
        }
        return configInfo.getJSONObjectValue();
    }

    @Override
    public long getLongByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultLongByKey(key);
        }
        return configInfo.getLongValue();
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull String key) {
        TabConfigInfo configInfo = getConfigInfoByKey(key);
        if (configInfo == null) {
            return getDefaultStringByKey(key);
        }
        return configInfo.getStringValue();
    }

    @Override
    protected int getReportInterval() {
        // Negative stored intervals are clamped to 0 before reaching the reporter; for example,
        // -30 becomes 0.
        return Math.max(mDataStorage.getReportInterval(), 0);
    }

    @Override
    protected int getRollInterval() {
        // Enforces a floor of 600: a stored 120 yields 600, while 900 stays 900.
        return Math.max(mDataStorage.getRollInterval(), 600);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void handleThingsWhitchInvokedBeforeStart() {
        // Nothing was read before start, so there is nothing to replay.
        if (mCollectGetConfigInfo.isEmpty()) {
            return;
        }
        // Replays from a copy and empties the shared map first, so the loop works on a fixed
        // snapshot and the shared map starts empty again.
        ConcurrentHashMap<TabConfigInfo, Boolean> collectInfo =
                new ConcurrentHashMap<>(mCollectGetConfigInfo);
        mCollectGetConfigInfo.clear();
        logI("handleInvokedBeforeStart collectInfo size=" + collectInfo.size());
        for (TabConfigInfo info : collectInfo.keySet()) {
            if (null == info) {
                continue;
            }
            Boolean isAutoReport = collectInfo.get(info);
            // A missing flag counts as false, which matches how the lookup path merges flags.
            boolean isAutoReportBooleanValue = Boolean.TRUE.equals(isAutoReport);
            // Each replayed info goes through the same callback-then-report sequence that
            // getConfigInfoByKey performs once the manager is in use.
            onGetConfigInfoInvoked(info.getKey(), info, isAutoReportBooleanValue);
            reportExposeFromSDK(isAutoReportBooleanValue, info);
        }
    }

    @Override
    protected void init() {
        execWorkTask(new ConfigInitTask(this));
    }

    @Override
    protected boolean isDataKeyValid(String key) {
        // Null and empty keys are both rejected.
        return !TextUtils.isEmpty(key);
    }

    @Override
    protected boolean isEnableReport() {
        return mDataStorage.isEnableReport();
    }

    @Override
    protected boolean isFixedAfterHitKey(@NonNull String key) {
        return mSetting.isFixedAfterHitKey(key);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        // A plain refresh passes request data version 0. Whether that counts as the default
        // version is decided by isDefaultRequestDataVersion.
        refreshData(listener, 0L);
    }

    @Override
    protected void refreshData(@Nullable ITabRefreshListener listener, long requestDataVersion) {
        boolean isDefaultRequestDataVersion = isDefaultRequestDataVersion(requestDataVersion);
        // 弱引用监听接口
        WeakReference<ITabRefreshListener> refreshListenerRef = new WeakReference<>(listener);
        // isInitiativeUpdate selects a network fetch; otherwise data is reloaded from storage.
        // Because the listener is held weakly, a listener collected before completion gets no
        // callback.
        if (mSetting.isInitiativeUpdate()) {
            execWorkTask(new ConfigNetworkFetchTask(this, requestDataVersion, isDefaultRequestDataVersion, refreshListenerRef));
        } else {
            execWorkTask(new ConfigStorageFetchTask(this, refreshListenerRef));
        }
    }

    @Override
    public boolean reportExpose(@NonNull TabConfigInfo configInfo) {
        // Always takes the user-sourced path, so the auto-report setting has no effect here.
        return reportExposeFromUser(configInfo);
    }
    // endregion ITabConfigData method

    // region override
    @NonNull
    @Override
    protected TabConfigDataFetcher createDataFetcher(@NonNull TabConfigComponentContext context) {
        return new TabConfigDataFetcher(mSetting, mDependInjector, context);
    }

    @NonNull
    @Override
    protected TabConfigDataRoller createDataRoller(@NonNull TabConfigComponentContext context) {
        return new TabConfigDataRoller(mSetting, mDependInjector, context, mDataRollerEventListener);
    }

    @NonNull
    @Override
    protected TabConfigDataStorage createDataStorage(@NonNull TabConfigComponentContext context) {
        return new TabConfigDataStorage(mSetting, mDependInjector, context);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean isAutoCheck) {
        TabConfigInfo data = getData(TabConfigDataType.ConfigKey, key);
        // Once the manager is in use, the callback and the SDK exposure happen immediately. Before
        // that, only the info is recorded, for replay on start.
        if (isUsing()) {
            onGetConfigInfoInvoked(key, data, isAutoCheck);
            reportExposeFromSDK(isAutoCheck, data);
        } else if (data != null) {
            // Merges flags with OR. A read with auto check off and then one with it on stores
            // true, and a later read with it off keeps true. Null data is never recorded, so
            // misses before start produce no callbacks.
            boolean needReport = Boolean.TRUE.equals(mCollectGetConfigInfo.get(data));
            mCollectGetConfigInfo.put(data, needReport || isAutoCheck);
        }
        return data;
    }
    // endregion override

    private static class ConfigInitTask extends InitTask<TabConfigDataManager> {

        /**
         * Carries only the manager reference; all init behaviour comes from InitTask.
         */
        private ConfigInitTask(TabConfigDataManager ref) {
            super(ref);
        }
    }

    /**
     * Fetches config for a given data version from the network, then reports completion to the
     * weakly held refresh listener and the event manager.
     */
    private static class ConfigNetworkFetchTask extends NetworkFetchTask<TabConfigDataManager> {

        private final long mRequestDataVersion;

        private final boolean mIsDefaultRequestDataVersion;

        @NonNull
        private final WeakReference<ITabRefreshListener> mRefreshListenerRef;

        private ConfigNetworkFetchTask(TabConfigDataManager ref,
                                       long requestDataVersion,
                                       boolean isDefaultRequestDataVersion,
                                       @NonNull WeakReference<ITabRefreshListener>
                                               refreshListenerRef) {
            super(ref);
            this.mRequestDataVersion = requestDataVersion;
            this.mIsDefaultRequestDataVersion = isDefaultRequestDataVersion;
            this.mRefreshListenerRef = refreshListenerRef;
        }

        @Override
        public void run() {
            final TabConfigDataManager configDataManager = this.getRef();
            // The manager reference can be gone by the time the task runs; in that case nothing is
            // fetched and no one is notified.
            if (configDataManager == null) {
                return;
            }
            configDataManager.logI("refreshData-----" +
                    ", requestDataVersion = " + mRequestDataVersion +
                    ", isDefaultRequestDataVersion = " + mIsDefaultRequestDataVersion);
            configDataManager.mDataFetcher.fetch(mRequestDataVersion, null,
                    new ITabNetworkBytesListener() {

                        @Override
                        public void onRequestFinish(TabNetworkError error,
                                                    TabNetworkBytesResponse response) {
                            // The response is applied first, so the listener and the event manager
                            // already see the updated data when told the request finished. Both
                            // receive the same error object.
                            configDataManager.handleResponse(mIsDefaultRequestDataVersion, response);
                            ITabRefreshListener refreshListener = mRefreshListenerRef.get();
                            if (refreshListener != null) {
                                refreshListener.onRefreshFinish(error);
                            }
                            TabConfigEventManager eventManager = configDataManager.getEventManager();
                            if (eventManager != null) {
                                eventManager.notifyOnConfigRequestFinished(error);
                            }
                        }
                    });
        }
    }

    private static class ConfigStorageFetchTask extends StorageFetchTask<TabConfigDataManager> {

        @NonNull
        private final WeakReference<ITabRefreshListener> mRefreshListenerRef;

        private ConfigStorageFetchTask(TabConfigDataManager ref,
                                       @NonNull WeakReference<ITabRefreshListener>
                                               refreshListenerRef) {
            super(ref);
            this.mRefreshListenerRef = refreshListenerRef;
        }

        @Override
        public void run() {
            TabConfigDataManager configDataManager = this.getRef();
            if (configDataManager == null) {
                return;
            }
            configDataManager.logI("refreshData-----" + "StorageFetchTask");
            // Storage reload yields only a success flag, not a network error.
            boolean isSuccess = configDataManager.fetchStorage();
            // A result code of 1 on success or -1 on failure, with a matching message, is wrapped
            // in a TabNetworkError. This lets the storage path use the same listener and event
            // signature as the network path.
            int errorCode = isSuccess ? 1 : -1;
            String errorMsg = isSuccess ? "\u8bf7\u6c42\u6210\u529f" : "\u8bf7\u6c42\u5931\u8d25";
            TabNetworkError error = new TabNetworkError.Builder()
                    .resultCode(errorCode)
                    .resultMessage(errorMsg)
                    .build();
            ITabRefreshListener refreshListener = mRefreshListenerRef.get();
            if (refreshListener != null) {
                refreshListener.onRefreshFinish(error);
            }
            TabConfigEventManager eventManager = configDataManager.getEventManager();
            if (eventManager != null) {
                eventManager.notifyOnConfigRequestFinished(error);
            }
        }
    }
}
