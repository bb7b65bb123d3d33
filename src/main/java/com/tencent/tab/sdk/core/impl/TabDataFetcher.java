/*
 * Abstract base for components that fetch remote data. It keeps the setting, dependency injector
 * and event manager given at construction, builds request parameters from the setting and sends
 * byte requests through the injected network. Subclasses decode responses through the abstract
 * parse methods. A TabUseState object tracks the initUse, startUse and stopUse steps. Each step is
 * checked and marked while holding that object's lock, and repeat calls return early. The event
 * manager is exposed only while the state reports it is in use.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件数据抓取
 */
abstract class TabDataFetcher<Setting extends TabComponentSetting, DependInjector extends TabDependInjector,
        ComponentContext extends TabComponentContext<Setting, DependInjector, EventType, EventManager,
                DataType, DataKey, Data>, EventType extends Enum<EventType>, EventManager extends TabEventManager
        <Setting, DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data,
        ControlInfo> {

    /**
     * Shared empty collections returned in place of null or empty setting values. The same mutable
     * instances go to every fetcher, so anything added to one would change what all fetchers send.
     */
    private static final List<String> SCENE_IDS_EMPTY;
    private static final Map<String, String> PROFILES_EMPTY;
    private static final Map<String, String> MODEL_PARAMS_EMPTY;
    private static final Map<String, String> EXTRA_PARAMS_EMPTY;

    static {
        SCENE_IDS_EMPTY = new ArrayList<>();
        PROFILES_EMPTY = new HashMap<>();
        MODEL_PARAMS_EMPTY = new HashMap<>();
        EXTRA_PARAMS_EMPTY = new HashMap<>();
    }

    @NonNull
    protected final Setting mSetting;
    @NonNull
    private final DependInjector mDependInjector;
    @NonNull
    private final EventManager mEventManager;
    @Nullable
    private final ITabLog mLogImpl;
    @Nullable
    private final ITabNetwork mNetworkImpl;
    @NonNull
    private final TabUseState mUseState;

    protected TabDataFetcher(@NonNull Setting setting, @NonNull DependInjector dependInjector,
            @NonNull ComponentContext componentContext) {
        mSetting = setting;
        mDependInjector = dependInjector;
        mLogImpl = dependInjector.getLogImpl();
        mNetworkImpl = dependInjector.getNetworkImpl();
        mEventManager = componentContext.getEventManager();
        mUseState = new TabUseState();
    }

    /**
     * Returns the setting's own map when it has entries, not a copy.
     */
    protected Map<String, String> generateRequestExtraParams() {
        Map<String, String> extraParams = mSetting.getExtraParams();
        return extraParams == null || extraParams.isEmpty() ? EXTRA_PARAMS_EMPTY : extraParams;
    }

    protected Map<String, String> generateRequestModelParams() {
        Map<String, String> modelParams = mSetting.getModelParams();
        return modelParams == null || modelParams.isEmpty() ? MODEL_PARAMS_EMPTY : modelParams;
    }

    protected Map<String, String> generateRequestProfiles() {
        Map<String, String> profiles = mSetting.getProfiles();
        return profiles == null || profiles.isEmpty() ? PROFILES_EMPTY : profiles;
    }

    /**
     * Wraps the single scene id in a new list, so "home" gives ["home"]. A null or empty id yields
     * the shared empty list.
     */
    protected List<String> generateRequestSceneIds() {
        String sceneId = mSetting.getSceneId();
        if (TextUtils.isEmpty(sceneId)) {
            return SCENE_IDS_EMPTY;
        }

        List<String> result = new ArrayList<>();
        result.add(sceneId);
        return result;
    }

    @NonNull
    protected abstract String getLogTag();

    @Nullable
    protected EventManager getEventManager() {
        // Returns null whenever the use state is not in use, so callers must handle null before
        // dispatching events.
        return isUsing() ? mEventManager : null;
    }

    /**
     * Subclasses decode the same raw response object in four ways: a success flag, control info, a
     * keyed data map and a data version.
     */
    protected abstract boolean isResponseSuccess(final Object response);

    protected abstract ControlInfo parseResponseControlInfo(final Object response);

    protected abstract ConcurrentHashMap<DataKey, Data> parseResponseData(final Object response);

    protected abstract long parseResponseDataVersion(final Object response);

    void initUse() {
        synchronized (mUseState) {
            // Holding mUseState makes the check and the mark one step, so concurrent calls cannot
            // both pass.
            if (mUseState.isCalledInitUse()) {
                logI("initUse-----return by isCalledInitUse");
                return;
            }

            mUseState.setCalledInitUse();
            logI("initUse-----finish");
        }
    }

    protected boolean isInit() {
        return mUseState.isInit();
    }

    protected boolean isUsing() {
        return mUseState.isUsing();
    }

    protected void logI(final String text) {
        // Copied to a local before the null check. Logging is skipped without notice when no log
        // implementation was injected.
        ITabLog logImpl = mLogImpl;
        if (logImpl == null) {
            return;
        }

        // Every line carries the environment, app id, scene id and guid from the setting,
        // formatted by TabUtils.buildLogContent.
        logImpl.i(getLogTag(), TabUtils.buildLogContent(mSetting.getEnvironment(), mSetting.getAppId(), mSetting.getSceneId(),
                mSetting.getGuid(), text));
    }

    protected long sendBytesRequestWithBytesResponse(TabNetworkBytesRequest bytesRequest,
            ITabNetworkBytesListener bytesListener) {
        ITabNetwork networkImpl = mNetworkImpl;
        // -1 means nothing was sent, whether the network or the request is missing. Otherwise the
        // network implementation's own return value is passed through.
        if (networkImpl == null || bytesRequest == null) {
            logI("sendBytesRequestWithBytesResponse-----return by bytesRequest null");
            return -1L;
        }

        return networkImpl.sendBytesRequestWithBytesResponse(bytesRequest, bytesListener);
    }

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
            // As with initUse and startUse, only the first call marks the state; later calls only
            // log and return.
            if (mUseState.isCalledStopUse()) {
                logI("stopUse-----return by isCalledStopUse");
                return;
            }

            mUseState.setCalledStopUse();
            logI("stopUse-----finish");
        }
    }
}
