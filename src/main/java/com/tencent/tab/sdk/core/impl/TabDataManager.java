/*
 * Runs a data component's lifecycle. The constructor builds the storage, fetcher and roller from a
 * component context, and initUse, startUse and stopUse then drive all three under a lock on the
 * use state. Starting refreshes the data and queues a roll message, and each roll message
 * refreshes again and queues the next one. Network responses pass through handleResponse, which
 * checks success and version, then hands the version, data, control info and trimming to the
 * storage between start and end hooks. Reads go to memory once the use state reports init and to
 * storage before that, while fixed-after-hit keys keep their first value in the component context.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply the factories, intervals, key checks and refreshData. The factories and init()
 * are called from this constructor, so they run before any subclass field initializers have run.
 */
abstract class TabDataManager<Setting extends TabComponentSetting, DependInjector extends TabDependInjector, ComponentContext extends TabComponentContext<Setting, DependInjector, EventType, EventManager, DataType, DataKey, Data>, EventType extends Enum<EventType>, EventManager extends TabEventManager<Setting, DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data, ControlInfo, DataStorage extends TabDataStorage<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>, DataFetcher extends TabDataFetcher<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>, DataRoller extends TabDataRoller<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data>> {
    /**
     * Same value as the literal 1 that sendDataRollMessage sends and onHandleRollMessage checks.
     */
    private static final int DATA_ROLL_MSG = 1;
    /**
     * A version of 0 means no response version has been applied yet, and mRequestDataVersion
     * starts at this value.
     */
    protected static final long DEFAULT_REQUEST_DATA_VERSION = 0;
    protected final TabDataRoller.EventListener mDataRollerEventListener = new TabDataRoller.EventListener() {

        @Override
        public void onHandleRollMessage(int msgWhat) {
            // Only message what 1 is handled. It refreshes with no listener and the latest
            // response version, then queues the next roll, so each roll message schedules the one
            // after it.
            if (msgWhat == 1) {
                long requestDataVersion = TabDataManager.this.getRequestDataVersion();
                TabDataManager.this.refreshData(null, requestDataVersion);
                TabDataManager.this.sendDataRollMessage();
            }
        }
    };
    @NonNull
    protected final DataFetcher mDataFetcher;
    @NonNull
    protected final DataRoller mDataRoller;
    @NonNull
    protected final DataStorage mDataStorage;
    @NonNull
    protected final DependInjector mDependInjector;
    @NonNull
    private final ComponentContext mComponentContext;
    @NonNull
    private final EventManager mEventManager;
    @Nullable
    private final ITabLog mLogImpl;
    /**
     * Guards only the check-then-put of fixed-after-hit values, not other reads or writes.
     */
    @NonNull
    private final Object mPutFixedAfterHitDataLock;
    @NonNull
    protected final Setting mSetting;
    /**
     * Holds the listener passed to a startUse that arrived before initUse. Because the reference
     * is weak, the listener may be collected before initUse delivers it, and refreshData then gets
     * null.
     */
    @Nullable
    private WeakReference<ITabRefreshListener> mStartUseRefreshListenerRef;
    @Nullable
    protected final ITabReport mReportImpl;
    /**
     * Set from each handled response's version. It is written under the instance monitor but read
     * without a lock in getRequestDataVersion.
     */
    private long mRequestDataVersion;
    @Nullable
    protected final ITabThread mThreadImpl;
    @NonNull
    private final TabUseState mUseState;

    /**
     * Given in seconds, since sendDataRollMessage multiplies it by 1000. For example, 600 becomes
     * a 600000 ms delay.
     */
    protected abstract int getRollInterval();

    @NonNull
    protected abstract DataFetcher createDataFetcher(@NonNull ComponentContext componentcontext);

    @NonNull
    protected abstract DataRoller createDataRoller(@NonNull ComponentContext componentcontext);

    @NonNull
    protected abstract DataStorage createDataStorage(@NonNull ComponentContext componentcontext);

    @NonNull
    protected abstract String getLogTag();

    protected abstract int getReportInterval();

    protected abstract void handleThingsWhitchInvokedBeforeStart();

    protected abstract void init();

    protected abstract boolean isDataKeyValid(DataKey datakey);

    protected abstract boolean isEnableReport();

    protected abstract boolean isFixedAfterHitKey(@NonNull DataKey datakey);

    protected abstract void refreshData(@Nullable ITabRefreshListener refreshListener, long requestDataVersion);

    /**
     * The manager is held weakly, so if it has been collected the task does nothing.
     */
    protected static abstract class InitTask<DataManager extends TabDataManager> extends TabWeakTask<DataManager> {
        protected InitTask(DataManager dataManager) {
            super(dataManager);
        }

        public void run() {
            TabDataManager tabDataManager = (TabDataManager) getRef();
            if (tabDataManager != null) {
                tabDataManager.initUse();
            }
        }
    }

    protected static abstract class NetworkFetchTask<DataManager extends TabDataManager> extends TabWeakTask<DataManager> {
        protected NetworkFetchTask(DataManager dataManager) {
            super(dataManager);
        }
    }

    protected static abstract class StorageFetchTask<DataManager extends TabDataManager> extends TabWeakTask<DataManager> {
        protected StorageFetchTask(DataManager dataManager) {
            super(dataManager);
        }
    }

    protected boolean isDefaultRequestDataVersion(long requestDataVersion) {
        // For example, 0 gives true and any version a response has set gives false.
        return requestDataVersion == 0;
    }

    @Nullable
    protected Data getData(@NonNull DataType type, @NonNull DataKey key) {
        // Fixed-after-hit keys are routed to a separate path that caches the first value read.
        if (isFixedAfterHitKey(key)) {
            return getDataWithFixedAfterHitKey(type, key);
        }
        return getDataWithNormalKey(type, key);
    }

    @Nullable
    protected EventManager getEventManager() {
        // Returns null before the use state reports using, so callers must handle a missing event
        // manager.
        if (isUsing()) {
            return this.mEventManager;
        }
        return null;
    }

    protected boolean isInit() {
        return this.mUseState.isInit();
    }

    protected boolean isUsing() {
        return this.mUseState.isUsing();
    }

    /**
     * The dependencies and event manager are captured first. The factories then run in the order
     * storage, fetcher, roller, and init() runs last, so it can rely on all three.
     */
    protected TabDataManager(@NonNull Setting setting, @NonNull DependInjector dependinjector, @NonNull ComponentContext context) {
        this.mSetting = setting;
        this.mDependInjector = dependinjector;
        this.mLogImpl = dependinjector.getLogImpl();
        this.mReportImpl = dependinjector.getReportImpl();
        this.mThreadImpl = dependinjector.getThreadImpl();
        this.mComponentContext = context;
        this.mPutFixedAfterHitDataLock = new Object();
        this.mEventManager = this.mComponentContext.getEventManager();
        this.mRequestDataVersion = 0;
        this.mUseState = new TabUseState();
        this.mDataStorage = createDataStorage(this.mComponentContext);
        this.mDataFetcher = createDataFetcher(this.mComponentContext);
        this.mDataRoller = createDataRoller(this.mComponentContext);
        init();
    }

    void initUse() {
        synchronized (this.mUseState) {
            // A repeat call does nothing, so the parts are initialized only once.
            if (this.mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }
            this.mDataStorage.initUse();
            this.mDataFetcher.initUse();
            this.mDataRoller.initUse();
            this.mUseState.setCalledInitUse();
            logI("initUse-----finish");
            // If startUse arrived earlier, the deferred start runs here with the stored listener,
            // if it is still reachable.
            if (this.mUseState.isCalledStartUse()) {
                startUseInternal(getStartUseRefreshListener());
                logI("initUse-----finish isCalledStartUse");
            }
        }
    }

    void startUse(@Nullable ITabRefreshListener startUseRefreshListener) {
        synchronized (this.mUseState) {
            boolean isNotCalledInitUse = !this.mUseState.isCalledInitUse();
            boolean isCalledStartUse = this.mUseState.isCalledStartUse();
            // When init has not run yet, or start was already called, only the listener and the
            // flag are recorded. A second startUse therefore replaces the stored listener but does
            // not refresh again.
            if (isNotCalledInitUse || isCalledStartUse) {
                setStartUseRefreshListener(startUseRefreshListener);
                this.mUseState.setCalledStartUse();
                logI("startUse-----return by isNotCalledInitUse = " + isNotCalledInitUse + ", isCalledStartUse = " + isCalledStartUse);
                return;
            }
            startUseInternal(startUseRefreshListener);
            this.mUseState.setCalledStartUse();
            logI("startUse-----finish");
            // Runs only on the direct start path, after the start flag is set.
            handleThingsWhitchInvokedBeforeStart();
        }
    }

    void stopUse() {
        synchronized (this.mUseState) {
            // Only the first call stops the parts, and this code does not reset the other flags.
            if (this.mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }
            this.mDataStorage.stopUse();
            this.mDataFetcher.stopUse();
            this.mDataRoller.stopUse();
            this.mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }

    /**
     * Synchronizes on the manager itself, not on mUseState as the lifecycle methods do.
     */
    synchronized void clearAllCache() {
        this.mDataStorage.clearAllCache();
    }

    protected void execWorkTask(@NonNull Runnable runnable) {
        ITabThread iTabThread = this.mThreadImpl;
        if (iTabThread != null) {
            // Without a thread implementation the task is silently dropped.
            iTabThread.execWorkTask(runnable);
        }
    }

    protected void logI(String content) {
        ITabLog iTabLog = this.mLogImpl;
        if (iTabLog != null) {
            // Every line carries the environment, app id, scene id and guid from the setting, so
            // log output can be told apart per instance.
            iTabLog.i(getLogTag(), TabUtils.buildLogContent(this.mSetting.getEnvironment(), this.mSetting.getAppId(), this.mSetting.getSceneId(), this.mSetting.getGuid(), content));
        }
    }

    protected boolean fetchStorage() {
        // Passes false to the storage's fetch.
        return this.mDataStorage.fetchStorage(false);
    }

    protected long getRequestDataVersion() {
        return this.mRequestDataVersion;
    }

    protected synchronized void handleResponse(boolean isDefaultRequestDataVersion, @NonNull Object responseInfo) {
        // The finally block ensures that handleResponseStart is always paired with
        // handleResponseEnd, even on the early return or an exception.
        handleResponseStart();
        try {
            if (!isNeedToHandleResponse(isDefaultRequestDataVersion, responseInfo)) {
                logI("handleResponse-----return by is not need");
                return;
            }
            logI("handleResponse-----is need to handle");
            // The version is applied before the data, control info and trim steps, in this fixed
            // order.
            handleResponseDataVersion(responseInfo);
            handleResponseData(isDefaultRequestDataVersion, responseInfo);
            handleResponseControlInfo(responseInfo);
            handleTrimStorage();
        } finally {
            handleResponseEnd();
        }
    }

    private boolean isNeedToHandleResponse(boolean isDefaultRequestDataVersion, @NonNull Object responseInfo) {
        if (!isUsing()) {
            logI("isNeedToHandleResponse-----return false by is not using");
            return false;
        } else if (!this.mDataFetcher.isResponseSuccess(responseInfo)) {
            logI("isNeedToHandleResponse-----return false by is not responseSuccess");
            return false;
        } else if (isDefaultRequestDataVersion) {
            logI("isNeedToHandleResponse-----return true by is default requestDataVersion");
            return true;
        } else {
            long memoryDataVersion = this.mDataStorage.getMemoryDataVersion();
            long responseDataVersion = this.mDataFetcher.parseResponseDataVersion(responseInfo);
            // Only a strictly newer version passes. For example, memory 5 and response 5 returns
            // false, while memory 5 and response 6 returns true.
            if (memoryDataVersion >= responseDataVersion) {
                logI("isNeedToHandleResponse-----return false by responseDataVersion not upgrade, memoryDataVersion = " + memoryDataVersion + ", responseDataVersion = " + responseDataVersion);
                return false;
            }
            logI("isNeedToHandleResponse-----return true by responseDataVersion had upgrade, memoryDataVersion = " + memoryDataVersion + ", responseDataVersion = " + responseDataVersion);
            return true;
        }
    }

    private void handleResponseStart() {
        this.mDataStorage.handleResponseStart();
        logI("handleResponseStart");
    }

    private void handleResponseDataVersion(@NonNull Object responseInfo) {
        long responseDataVersion = this.mDataFetcher.parseResponseDataVersion(responseInfo);
        logI("handleResponseDataVersion-----responseDataVersion = " + responseDataVersion);
        // The next refresh, started by a roll or startUse, requests with this response's version.
        updateRequestDataVersion(responseDataVersion);
        this.mDataStorage.handleResponseDataVersion(responseDataVersion);
    }

    private void handleResponseData(boolean isDefaultRequestDataVersion, @NonNull Object responseInfo) {
        ConcurrentHashMap<DataKey, Data> parseResponseData = this.mDataFetcher.parseResponseData(responseInfo);
        // A null map is logged as size 0 but is still passed on to the storage.
        logI("handleResponseData-----responseDataSize = " + (parseResponseData == null ? 0 : parseResponseData.size()));
        this.mDataStorage.handleResponseData(isDefaultRequestDataVersion, parseResponseData);
    }

    private void handleResponseControlInfo(@NonNull Object responseInfo) {
        ControlInfo parseResponseControlInfo = this.mDataFetcher.parseResponseControlInfo(responseInfo);
        logI("handleResponseControlInfo-----isResponseControlInfo = " + (parseResponseControlInfo != null));
        this.mDataStorage.handleResponseControlInfo(parseResponseControlInfo);
    }

    private void handleTrimStorage() {
        this.mDataStorage.handleTrimStorage();
        logI("handleTrimStorage");
    }

    private void handleResponseEnd() {
        this.mDataStorage.handleResponseEnd();
        logI("handleResponseEnd");
    }

    private synchronized void updateRequestDataVersion(long requestDataVersion) {
        this.mRequestDataVersion = requestDataVersion;
        logI("updateRequestDataVersion-----mRequestDataVersion = " + this.mRequestDataVersion);
    }

    private synchronized void setStartUseRefreshListener(@Nullable ITabRefreshListener listener) {
        // The old reference is cleared before a new one replaces it.
        if (this.mStartUseRefreshListenerRef != null) {
            this.mStartUseRefreshListenerRef.clear();
            this.mStartUseRefreshListenerRef = null;
        }
        this.mStartUseRefreshListenerRef = new WeakReference<>(listener);
        logI("setStartUseRefreshListener-----finish");
    }

    @Nullable
    private ITabRefreshListener getStartUseRefreshListener() {
        // Not synchronized. It reads the field once into a local variable so the null check and
        // get() use the same reference.
        logI("getStartUseRefreshListener-----finish");
        WeakReference<ITabRefreshListener> listenerRef = this.mStartUseRefreshListenerRef;
        if (listenerRef == null) {
            return null;
        }
        return listenerRef.get();
    }

    private synchronized void startUseInternal(@Nullable ITabRefreshListener listener) {
        // Starts storage, fetcher and roller in that order, then refreshes and queues the first
        // roll.
        this.mDataStorage.startUse();
        this.mDataFetcher.startUse();
        this.mDataRoller.startUse();
        refreshData(listener, getRequestDataVersion());
        sendDataRollMessage();
        logI("startUseInternal-----finish");
    }

    private synchronized void sendDataRollMessage() {
        // Removing pending messages first keeps only one roll queued, even when startUseInternal
        // and a roll message both schedule one.
        this.mDataRoller.removeAllCallbacksAndMessages();
        this.mDataRoller.sendRollMessageDelayed(1, getRollInterval() * 1000);
    }

    // The first value read for such a key is kept and returned on every later lookup.
    @Nullable
    private Data getDataWithFixedAfterHitKey(DataType dataType, DataKey dataKey) {
        // A null type or an invalid key returns null without caching anything.
        if (dataType == null || !isDataKeyValid(dataKey)) {
            return null;
        }
        // This first check runs without the lock so repeat hits stay cheap, and the check is
        // repeated under the lock so that two racing threads cannot both store a value.
        if (this.mComponentContext.isContainsFixedAfterHitData(dataType, dataKey)) {
            return this.mComponentContext.getFixedAfterHitData(dataType, dataKey);
        }
        synchronized (this.mPutFixedAfterHitDataLock) {
            if (this.mComponentContext.isContainsFixedAfterHitData(dataType, dataKey)) {
                return this.mComponentContext.getFixedAfterHitData(dataType, dataKey);
            }
            Data normalData = getDataWithNormalKey(dataType, dataKey);
            // Whatever the normal read returns is stored, including null or a pre-init storage
            // value.
            this.mComponentContext.putFixedAfterHitData(dataType, dataKey, normalData);
            return normalData;
        }
    }

    @Nullable
    private Data getDataWithNormalKey(@NonNull DataType type, @NonNull DataKey key) {
        // Before the use state reports init, data is read from storage instead of memory.
        if (isInit()) {
            return this.mDataStorage.getMemoryData(type, key);
        }
        return this.mDataStorage.getStorageData(type, key);
    }
}
