/*
 * Sends the toggle fetch request through the injected network layer and reads the reply. fetch
 * first checks that the component is in use. It then builds a POST request whose body is an
 * encoded GetTabToggleRequest made from the setting, the base class's generate helpers, a clamped
 * version and a key list. It picks the endpoint from the environment, applies one timeout to
 * connect, read and write, and hands the request to the base class with the caller's listener.
 * Each of the four response overrides decodes the raw response object afresh through
 * TabToggleDataParser and extracts one thing: the success flag, the data map, the version or the
 * control info.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.pbdata.DeviceType;
import com.tencent.tab.sdk.pbdata.GetTabToggleRequest;
import com.tencent.tab.sdk.pbdata.GetTabToggleResponse;
import com.tencent.tab.sdk.pbdata.ServerResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class TabToggleDataFetcher
        extends
        TabDataFetcher<TabToggleComponentSetting,
                TabDependInjector,
                TabToggleComponentContext,
                TabToggleEventType,
                TabToggleEventManager,
                TabToggleDataType,
                String,
                TabToggleInfo,
                TabToggleControlInfo> {
    private static final String TAG = "TabToggleDataFetcher";
    /**
     * A single empty list shared by every fetcher and sent whenever the caller supplies no keys,
     * so nothing may add to it.
     */
    private static final List<String> TOGGLE_KEYS_EMPTY = new ArrayList<>();
    /** 测试环境url */
    private static final String FETCH_URL_DEVELOP = "https://dev-config.service.example/tab/GetTabToggle";
    /** 发布环境url */
    private static final String FETCH_URL_RELEASE = "https://config.service.example/tab/GetTabToggle";

    TabToggleDataFetcher(@NonNull TabToggleComponentSetting setting, @NonNull TabDependInjector dependInjector,
            @NonNull TabToggleComponentContext componentContext) {
        super(setting, dependInjector, componentContext);
    }

    /**
     * Combines identity fields from the setting, the shared request parts from the base class, a
     * fixed SDK version string and the normalized version and keys. It logs the request and
     * returns its encoded bytes as the POST body.
     */
    private byte[] createRequestParams(long version, List<String> toggleKeys) {

        GetTabToggleRequest tabToggleRequest = new GetTabToggleRequest.Builder().platform(DeviceType.DEVICE_TYPE_ANDROID)
                .sdk_version("3.1.0.9")
                .language(TabUtils.getSystemLanguage())
                .app_id(mSetting.getAppId())
                .app_key(mSetting.getAppKey())
                .guid(mSetting.getGuid())
                .scene_ids(generateRequestSceneIds())
                .profiles(generateRequestProfiles())
                .model_server_params(generateRequestModelParams())
                .extra_params(generateRequestExtraParams())
                .toggle_version(generateRequestToggleVersion(version))
                .toggle_keys(generateRequestToggleKeys(toggleKeys))
                .build();
        logI("createRequestParams tabToggleRequest=" + tabToggleRequest);
        return tabToggleRequest.encode();
    }

    private List<String> generateRequestToggleKeys(List<String> toggleKeys) {
        // Null and empty both become the shared empty list, so the key field is never null. For
        // example, null gives TOGGLE_KEYS_EMPTY, while ["a"] is passed through unchanged.
        return toggleKeys == null || toggleKeys.isEmpty() ? TOGGLE_KEYS_EMPTY : toggleKeys;
    }

    private long generateRequestToggleVersion(long version) {
        // Negative versions clamp to zero: -1 gives 0, while 12 stays 12.
        return Math.max(version, 0);
    }

    private String getRequestUrl() {
        TabEnvironment environment = mSetting.getEnvironment();
        String urlTemplate;
        // Only DEVELOP selects the develop endpoint. A null environment and every other value use
        // the release endpoint.
        if (environment == null) {
            urlTemplate = FETCH_URL_RELEASE;
        } else {
            switch (environment) {
                case DEVELOP:
                    urlTemplate = FETCH_URL_DEVELOP;
                    break;
                default:
                    urlTemplate = FETCH_URL_RELEASE;
                    break;
            }
        }
        return urlTemplate;
    }

    /**
     * 拉取数据
     * 
     * @param version 当前开关功能已经拉过数据的版本
     * @param toggleKeys 当前需要拉取的key列表
     */
    void fetch(long version, List<String> toggleKeys, ITabNetworkBytesListener listener) {
        // Returns without invoking the listener, so callers get no callback when the component is
        // not in use.
        if (!isUsing()) {
            logI("fetch-----return by is not using");
            return;
        }

        // The same timeout value is applied to the connect, read and write phases.
        int requestTimeout = mSetting.getRequestTimeout();

        TabNetworkBytesRequest request = new TabNetworkBytesRequest.Builder().method(TabNetworkMethod.POST)
                .url(getRequestUrl())
                .data(createRequestParams(version, toggleKeys))
                .connTimeOut(requestTimeout)
                .readTimeOut(requestTimeout)
                .writeTimeOut(requestTimeout)
                .build();
        logI("fetch-----toggleVersion = " + version);
        // Response handling is delegated to the base class together with the caller's listener.
        sendBytesRequestWithBytesResponse(request, listener);
    }

    @Override
    protected boolean isResponseSuccess(Object response) {
        GetTabToggleResponse tabToggleResponse = TabToggleDataParser.convertBytesResponseToToggleResponse(response);
        // Counts as success only when the parser returns a non-null response whose status is
        // present and equals RES_STATUS_SUCCESS. A null parser result therefore counts as failure.
        return tabToggleResponse != null && tabToggleResponse.status != null
                && tabToggleResponse.status == ServerResponseStatus.RES_STATUS_SUCCESS;
    }

    @Override
    protected ConcurrentHashMap<String, TabToggleInfo> parseResponseData(Object response) {
        // Each parse override decodes the response again on its own, because no decoded result is
        // cached between these calls.
        GetTabToggleResponse tabToggleResponse = TabToggleDataParser.convertBytesResponseToToggleResponse(response);
        return TabToggleDataParser.convertToggleResponseToDataMap(tabToggleResponse);
    }

    @Override
    protected long parseResponseDataVersion(Object response) {
        GetTabToggleResponse tabToggleResponse = TabToggleDataParser.convertBytesResponseToToggleResponse(response);
        return TabToggleDataParser.convertToggleVersion(tabToggleResponse);
    }

    @Override
    protected TabToggleControlInfo parseResponseControlInfo(Object response) {
        GetTabToggleResponse tabToggleResponse = TabToggleDataParser.convertBytesResponseToToggleResponse(response);
        return TabToggleDataParser.convertToggleResponseToControlInfo(tabToggleResponse);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
