/*
 * Serves toggle lookups, exposure reports and refreshes for the toggle component, on top of
 * TabDataManager's generic storage, fetching and rolling. A lookup reads the stored TabToggleInfo
 * by key. While the component is in use, it notifies the event manager and may report an exposure.
 * Before that, lookups are parked in mCollectGetToggleInfo and replayed once in
 * handleThingsWhitchInvokedBeforeStart. A refresh runs on a work task, loading either from the
 * network or from local storage according to the setting. It then tells the caller's weakly held
 * listener and the event manager that it has finished.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggleData;
import com.tencent.tab.sdk.core.export.api.ITabToggleRefresh;
import com.tencent.tab.sdk.core.export.api.ITabToggleReport;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

final class TabToggleDataManager
        extends TabDataManager<TabToggleComponentSetting, TabDependInjector, TabToggleComponentContext,
        TabToggleEventType, TabToggleEventManager, TabToggleDataType, String,
        TabToggleInfo, TabToggleControlInfo, TabToggleDataStorage,
        TabToggleDataFetcher, TabToggleDataRoller>
        implements ITabToggleData, ITabToggleReport, ITabToggleRefresh {

    private static final String TAG = "TabToggleDataManager";

    /**
     * 用于收集在SDK初始化之前调用的获取开关信息的项
     */
    private final ConcurrentHashMap<TabToggleInfo, Boolean> mCollectGetToggleInfo = new ConcurrentHashMap<>();

    TabToggleDataManager(@NonNull TabToggleComponentSetting setting,
                         @NonNull TabDependInjector dependInjector,
                         @NonNull TabToggleComponentContext componentContext) {
        super(setting, dependInjector, componentContext);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected boolean isDataKeyValid(String key) {
        // Null and empty keys are both rejected.
        return !TextUtils.isEmpty(key);
    }

    @Override
    protected boolean isFixedAfterHitKey(@NonNull String key) {
        return mSetting.isFixedAfterHitKey(key);
    }

    @NonNull
    @Override
    protected TabToggleDataStorage createDataStorage(@NonNull TabToggleComponentContext componentContext) {
        return new TabToggleDataStorage(mSetting, mDependInjector, componentContext);
    }

    @NonNull
    @Override
    protected TabToggleDataFetcher createDataFetcher(@NonNull TabToggleComponentContext componentContext) {
        return new TabToggleDataFetcher(mSetting, mDependInjector, componentContext);
    }

    @NonNull
    @Override
    protected TabToggleDataRoller createDataRoller(@NonNull TabToggleComponentContext componentContext) {
        // The roller gets mDataRollerEventListener, so roll events flow back into this manager.
        return new TabToggleDataRoller(mSetting, mDependInjector, componentContext, mDataRollerEventListener);
    }

    @Override
    protected boolean isEnableReport() {
        return mDataStorage.isEnableReport();
    }

    @Override
    protected int getReportInterval() {
        // A negative stored interval is clamped to 0, so -5 becomes 0 and 30 stays 30.
        return Math.max(mDataStorage.getReportInterval(), 0);
    }

    @Override
    protected int getRollInterval() {
        // The stored roll interval is raised to at least 600: 120 becomes 600, while 900 stays
        // 900.
        return Math.max(mDataStorage.getRollInterval(), 600);
    }

    /**
     * 在SDK初始化成功后，处理在初始化之前已经调用过的事项
     */
    @Override
    protected void handleThingsWhitchInvokedBeforeStart() {
        // Nothing was parked, so there is nothing to replay.
        if (mCollectGetToggleInfo.isEmpty()) {
            return;
        }

        // The loop iterates a fixed snapshot while the live map is emptied.
        final ConcurrentHashMap<TabToggleInfo, Boolean> collectInfo = new ConcurrentHashMap<>(mCollectGetToggleInfo);
        mCollectGetToggleInfo.clear();

        logI("handleInvokedBeforeStart collectInfo size=" + collectInfo.size());

        for (TabToggleInfo toggleInfo : collectInfo.keySet()) {
            if (toggleInfo == null) {
                continue;
            }
            // The stored flag is the OR of every parked lookup for this info, so a report happens
            // if any of those lookups asked for one.
            final boolean isNeedToReport = Boolean.TRUE.equals(collectInfo.get(toggleInfo));
            onGetToggleInfoInvoked(toggleInfo.getKey(), toggleInfo, isNeedToReport);
            reportExposeFromSDK(isNeedToReport, toggleInfo);
        }
    }

    /**
     * 获取开关信息时回调
     *
     * @param toggleKey    开关key
     * @param toggleInfo   开关信息
     * @param isNeedReport 是否需要上报
     */
    private void onGetToggleInfoInvoked(String toggleKey, TabToggleInfo toggleInfo, boolean isNeedReport) {
        // A lookup with an empty key produces no callback.
        if (TextUtils.isEmpty(toggleKey)) {
            return;
        }

        final TabToggleEventManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }

        // For reporting lookups, the callback fires only while the info still wants it, so it
        // fires at most once per info object. Lookups that don't report, or lookups with a null
        // info, are passed on every time.
        if (toggleInfo != null && isNeedReport && !toggleInfo.isNeedToCallBackGetInvoked()) {
            return;
        }

        if (toggleInfo != null && isNeedReport) {
            // Marking the info before notifying makes the check above skip the next reporting
            // lookup for this object.
            toggleInfo.setHadCallBackGetInvoked(true);
        }
        eventManager.notifyOnGetToggleInfoInvoked(toggleKey, toggleInfo, isNeedReport);
    }

    /**
     * Binds InitTask to this manager type and adds no behaviour of its own.
     */
    private static class ToggleInitTask extends InitTask<TabToggleDataManager> {
        private ToggleInitTask(TabToggleDataManager manager) {
            super(manager);
        }
    }

    /**
     * Fetches toggle data for one requested version over the network and hands the response to the
     * manager.
     */
    private static class ToggleNetworkFetchTask extends NetworkFetchTask<TabToggleDataManager> {

        private final long mRequestDataVersion;
        private final boolean mIsDefaultRequestDataVersion;
        @NonNull
        private final WeakReference<ITabRefreshListener> mRefreshListenerRef;

        private ToggleNetworkFetchTask(TabToggleDataManager manager, long requestDataVersion,
                                       boolean isDefaultRequestDataVersion,
                                       @NonNull WeakReference<ITabRefreshListener> listenerRef) {
            super(manager);
            this.mRequestDataVersion = requestDataVersion;
            this.mIsDefaultRequestDataVersion = isDefaultRequestDataVersion;
            this.mRefreshListenerRef = listenerRef;
        }

        @Override
        public void run() {
            final TabToggleDataManager manager = getRef();
            // If the manager is already gone, nothing is fetched and neither the listener nor the
            // event manager is told.
            if (manager == null) {
                return;
            }

            manager.logI("refreshData-----, requestDataVersion = " + mRequestDataVersion
                    + ", isDefaultRequestDataVersion = " + mIsDefaultRequestDataVersion);

            manager.mDataFetcher.fetch(mRequestDataVersion, null,
                    new ITabNetworkBytesListener(){
                        @Override
                        public void onRequestFinish(TabNetworkError errorInfo, TabNetworkBytesResponse response) {
                            // The response is applied first, so the listener and the event manager
                            // see data that is already updated. The error info is passed through
                            // unchanged, whether it is null or not.
                            manager.handleResponse(mIsDefaultRequestDataVersion, response);

                            // The listener is held weakly. If it has been collected, only the
                            // event manager is notified.
                            final ITabRefreshListener listener = mRefreshListenerRef.get();
                            if (listener != null) {
                                listener.onRefreshFinish(errorInfo);
                            }

                            TabToggleEventManager eventManager = manager.getEventManager();
                            if (eventManager != null) {
                                eventManager.notifyOnToggleRequestFinished(errorInfo);
                            }
                        }
                    });
        }
    }

    /**
     * Reloads toggle data from local storage only, then reports the outcome as if it came from a
     * network request.
     */
    private static class ToggleStorageFetchTask extends StorageFetchTask<TabToggleDataManager> {

        @NonNull
        private final WeakReference<ITabRefreshListener> mRefreshListenerRef;

        private ToggleStorageFetchTask(TabToggleDataManager manager,
                                       @NonNull WeakReference<ITabRefreshListener> listenerRef) {
            super(manager);
            this.mRefreshListenerRef = listenerRef;
        }

        @Override
        public void run() {
            final TabToggleDataManager manager = getRef();
            if (manager == null) {
                return;
            }

            manager.logI("refreshData-----StorageFetchTask");

            final boolean isFetchOk = manager.fetchStorage();
            // Success maps to result code 1 and failure to -1. The messages mean "request
            // succeeded" and "request failed".
            final int resultCode = isFetchOk
                    ? 1
                    : -1;
            final String errorMsg = isFetchOk ? "请求成功" : "请求失败";
            final TabNetworkError errorInfo = new TabNetworkError.Builder()
                    .resultCode(resultCode)
                    .resultMessage(errorMsg)
                    .build();

            final ITabRefreshListener listener = mRefreshListenerRef.get();
            if (listener != null) {
                listener.onRefreshFinish(errorInfo);
            }

            TabToggleEventManager eventManager = manager.getEventManager();
            if (eventManager != null) {
                eventManager.notifyOnToggleRequestFinished(errorInfo);
            }
        }
    }

    @Override
    protected void init() {
        // Initialisation work runs on a work task instead of the calling thread.
        execWorkTask(new ToggleInitTask(this));
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String key) {
        // Plain lookups report exposure only when the setting enables auto-report.
        final boolean isNeedToReport = mSetting.isAutoReport();
        return getToggleInfoByKey(key, isNeedToReport);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener refreshListener) {
        // An explicit refresh asks for data version 0. Whether that counts as the default version
        // is decided by isDefaultRequestDataVersion.
        refreshData(refreshListener, 0);
    }

    @Override
    public boolean isOnByKey(@NonNull String key) {
        final TabToggleInfo toggleInfo = getToggleInfoByKey(key);
        // An unknown key falls back to the setting's default for that key, not to off.
        return toggleInfo == null ? mSetting.isDefaultToggleOnKey(key) : toggleInfo.isOnStatus();
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String key, boolean isNeedToReport) {
        final TabToggleInfo toggleInfo = getData(TabToggleDataType.ToggleKey, key);
        // The manager only notifies and reports immediately while it is in use. Otherwise the
        // lookup is deferred to the replay.
        if (isUsing()) {
            onGetToggleInfoInvoked(key, toggleInfo, isNeedToReport);
            reportExposeFromSDK(isNeedToReport, toggleInfo);
        } else {
            if (toggleInfo != null) {
                // Merging with OR means that once any deferred lookup of this info asks for a
                // report, the flag stays true. For example, false then true gives true, and true
                // then false also gives true. Lookups that find no info are not parked at all.
                boolean oldValue = Boolean.TRUE.equals(mCollectGetToggleInfo.get(toggleInfo));
                mCollectGetToggleInfo.put(toggleInfo, oldValue || isNeedToReport);
            }
        }

        return toggleInfo;
    }

    @Override
    public boolean reportExpose(@NonNull TabToggleInfo toggleInfo) {
        // A report asked for by the user skips the auto-report flag, but it still needs reporting
        // enabled and the checks in TabToggleDataReporter.
        return reportExposeFromUser(toggleInfo);
    }

    @Override
    protected void refreshData(@Nullable ITabRefreshListener refreshListener, long requestDataVersion) {
        boolean isDefaultRequestDataVersion = this.isDefaultRequestDataVersion(requestDataVersion);
        final WeakReference<ITabRefreshListener> listenerRef = new WeakReference<>(refreshListener);
        // With initiative update on, the refresh goes to the network. Otherwise it only reloads
        // what is already stored.
        if (mSetting.isInitiativeUpdate()) {
            execWorkTask(new ToggleNetworkFetchTask(this, requestDataVersion, isDefaultRequestDataVersion, listenerRef));
        } else {
            execWorkTask(new ToggleStorageFetchTask(this, listenerRef));
        }
    }

    private boolean reportExposeFromSDK(boolean isNeedToReport, TabToggleInfo toggleInfo) {
        // SDK-triggered exposure needs both the caller's flag and reporting enabled in the stored
        // control data.
        if (!isNeedToReport || !isEnableReport()) {
            return false;
        }

        return TabToggleDataReporter.reportExposeFromSDK(mReportImpl, mThreadImpl,
                mSetting, toggleInfo, isUsing(), getReportInterval());
    }

    private boolean reportExposeFromUser(TabToggleInfo toggleInfo) {
        if (!isEnableReport()) {
            return false;
        }

        return TabToggleDataReporter.reportExposeFromUser(mReportImpl, mThreadImpl,
                mSetting, toggleInfo, isUsing(), getReportInterval());
    }

}
