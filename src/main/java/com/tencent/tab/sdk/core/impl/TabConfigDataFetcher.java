/*
 * Fetches remote config for the config component and reads the responses. fetch builds a POST
 * request whose body is an encoded GetTabRemoteConfigRequest. That request carries the app, guid,
 * scene, profile and parameter values from the setting, along with the caller's version and keys.
 * fetch picks the endpoint from the environment and hands the request, with the caller's listener,
 * to the inherited sendBytesRequestWithBytesResponse. Each overridden hook decodes the raw
 * response through TabConfigDataParser on its own, to judge success or to extract the data, the
 * version or the control info.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.pbdata.DeviceType;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigRequest;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse;
import com.tencent.tab.sdk.pbdata.ServerResponseStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * tabConfig分批拉取数据实现类
 */
final class TabConfigDataFetcher extends TabDataFetcher<TabConfigComponentSetting, TabDependInjector, TabConfigComponentContext, TabConfigEventType, TabConfigEventManager, TabConfigDataType, String, TabConfigInfo, TabConfigControlInfo> {
    private static final String TAG = "TabConfigDataFetcher";
    // 是一些config_keys不填时传的空列表
    private static final List<String> CONFIG_KEYS_EMPTY = new ArrayList<>();

    // 请求地址
    private static final String FETCH_URL_DEVELOP = "https://tconfig.tab.example/tab/GetTabRemoteConfig";
    /**
     * Used for every environment other than DEVELOP, and also when no environment is set.
     */
    private static final String FETCH_URL_RELEASE = "https://config.tab.example/tab/GetTabRemoteConfig";
    // 默认配置值
    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    /**
     * Takes the default values reference from the setting once, and each response parse reuses it.
     */
    TabConfigDataFetcher(@NonNull TabConfigComponentSetting setting,
                         @NonNull TabDependInjector dependInjector,
                         @NonNull TabConfigComponentContext componentContext
    ) {
        super(setting, dependInjector, componentContext);

        mDefaultConfigValues = setting.getDefaultConfigValues();
    }

    /**
     * 是为了创建请求参数
     *
     * @return 请求参数
     */
    private byte[] createRequestParams(long configVersion, List<String> configKeys) {
        // Fields come from mSetting at call time and from the inherited generate helpers for
        // scenes, profiles and params. The version and the key list are normalized before they are
        // set.
        GetTabRemoteConfigRequest tabRemoteConfigRequest = new GetTabRemoteConfigRequest
                .Builder()
                .platform(DeviceType.DEVICE_TYPE_ANDROID)
                .sdk_version("3.1.0.9")
                .language(TabUtils.getSystemLanguage())
                .app_id(mSetting.getAppId())
                .app_key(mSetting.getAppKey())
                .guid(mSetting.getGuid())
                .scene_ids(generateRequestSceneIds())
                .profiles(generateRequestProfiles())
                .model_server_params(generateRequestModelParams())
                .extra_params(generateRequestExtraParams())
                .config_version(generateRequestConfigVersion(configVersion))
                .config_keys(generateRequestConfigKeys(configKeys))
                .build();
        logI("createRequestParams tabRemoteConfigRequest=" + tabRemoteConfigRequest);
        // The encoded message bytes become the POST body.
        return tabRemoteConfigRequest.encode();
    }

    private List<String> generateRequestConfigKeys(List<String> configKeys) {
        // A null list and an empty list both become the shared empty list, so the message never
        // receives null keys.
        return configKeys == null || configKeys.isEmpty() ? CONFIG_KEYS_EMPTY : configKeys;
    }

    private long generateRequestConfigVersion(long configVersion) {
        // Negative versions are sent as zero: -5 becomes 0, while 12 stays 12.
        return Math.max(configVersion, 0L);
    }

    private String getRequestUrl() {
        TabEnvironment environment = mSetting.getEnvironment();
        // A missing environment is treated like release.
        if (environment == null) {
            return FETCH_URL_RELEASE;
        }

        switch (environment) {
            case DEVELOP:
                return FETCH_URL_DEVELOP;
            default:
                return FETCH_URL_RELEASE;
        }
    }

    /**
     * 执行请求
     */
    void fetch(long configVersion, List<String> configKeys, ITabNetworkBytesListener listener) {
        // 是否可用
        if (!isUsing()) {
            // When the fetcher is not in use, the method returns without sending anything and the
            // listener gets no callback.
            logI("fetch-----return by is not using");
            return;
        }
        // The one configured timeout is used for connect, read and write alike.
        final int requestTimeout = mSetting.getRequestTimeout();
        TabNetworkBytesRequest networkRequest = new TabNetworkBytesRequest.Builder()
                .method(TabNetworkMethod.POST)
                .url(getRequestUrl())
                .data(createRequestParams(configVersion, configKeys))
                .connTimeOut(requestTimeout)
                .readTimeOut(requestTimeout)
                .writeTimeOut(requestTimeout)
                .build();
        logI("fetch-----configVersion = " + configVersion);
        sendBytesRequestWithBytesResponse(networkRequest, listener);
    }

    @Override
    protected boolean isResponseSuccess(Object responseBytes) {
        // Success requires a non-null decoded response whose status is present and equal to
        // RES_STATUS_SUCCESS. A null decode result counts as failure.
        final GetTabRemoteConfigResponse resp = TabConfigDataParser.convertBytesResponseToConfigResponse(responseBytes);
        return resp != null && resp.status != null && resp.status == ServerResponseStatus.RES_STATUS_SUCCESS;
    }

    @Override
    protected ConcurrentHashMap<String, TabConfigInfo> parseResponseData(Object responseBytes) {
        // Decodes the bytes again rather than reusing an earlier decode, and passes the defaults
        // taken in the constructor to the parser along with the response.
        return TabConfigDataParser.convertConfigResponseToDataMap(TabConfigDataParser.convertBytesResponseToConfigResponse(responseBytes), mDefaultConfigValues);
    }

    @Override
    protected long parseResponseDataVersion(Object responseBytes) {
        // Also decodes independently, so the version is read from the same bytes as the data but
        // through a separate decode.
        return TabConfigDataParser.convertConfigVersion(TabConfigDataParser.convertBytesResponseToConfigResponse(responseBytes));
    }

    @Override
    protected TabConfigControlInfo parseResponseControlInfo(Object responseBytes) {
        return TabConfigDataParser.convertConfigResponseToControlInfo(TabConfigDataParser.convertBytesResponseToConfigResponse(responseBytes));
    }

    // =====================日志=====================
    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }
}
