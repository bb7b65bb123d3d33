/*
 * Builds beacon exposure events for config items. Both package-level factories call generateExpose
 * and differ only in the isFromSDK flag. generateExpose collects the SDK version, the reference id
 * and token, and the config item's key, condition id, experiment id and experiment name into a
 * parameter map. It then builds a real-time report, marked successful, under one fixed event name
 * through a private builder.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;

import java.util.HashMap;
import java.util.Map;

final class TabConfigBeaconReportInfo extends TabBeaconReportInfo {

    private static final String EXPOSE_EVENT_NAME = "rqd_config_expimpression";

    private static final String EXPOSE_EVENT_PARAM_KEY_CONFIG_KEY = "config_key";
    private static final String EXPOSE_EVENT_PARAM_KEY_CONDITION_ID = "condition_id";

    @NonNull
    static TabConfigBeaconReportInfo generateExposeFromSDK(@NonNull String refId, @Nullable String refToken,
                                                           @NonNull TabConfigInfo configInfo) {

        // Passes true, which becomes report_method "1".
        return generateExpose(refId, refToken, true, configInfo);

    }

    @NonNull
    static TabConfigBeaconReportInfo generateExposeFromUser(@NonNull String refId, @Nullable String refToken,
                                                            @NonNull TabConfigInfo configInfo) {

        // Passes false, which becomes report_method "0".
        return generateExpose(refId, refToken, false, configInfo);

    }

    @NonNull
    private static TabConfigBeaconReportInfo generateExpose(@NonNull String refId, @Nullable String refToken,
                                                            boolean isFromSDK, @NonNull TabConfigInfo configInfo) {

        // A new map is built on every call, so two events never share a parameter map.
        Map<String, String> eventParams = new HashMap<>();

        putReportParam(eventParams, "tab_sdk_version", "3.1.0.9");

        putReportParam(eventParams, "A71", refId);
        // refToken is nullable and is handed to putReportParam as it is.
        putReportParam(eventParams, "A70", refToken);
        putReportParam(eventParams, "report_method", isFromSDK ? "1" : "0");

        putReportParam(eventParams, EXPOSE_EVENT_PARAM_KEY_CONFIG_KEY, configInfo.getKey());
        putReportParam(eventParams, EXPOSE_EVENT_PARAM_KEY_CONDITION_ID, configInfo.getConditionId());
        putReportParam(eventParams, "A148", configInfo.getExperimentId());
        putReportParam(eventParams, "A149", configInfo.getExperimentName());

        // Each field goes through the base builder's chained setters, and build returns the
        // finished TabConfigBeaconReportInfo.
        return new Builder()
                .appKey("YOUR_BEACON_APP_KEY")
                .eventName(EXPOSE_EVENT_NAME)
                .eventParams(eventParams)
                .realTime(true)
                .success(true)
                .build();

    }

    private TabConfigBeaconReportInfo(@NonNull Builder builder) {
        super(builder);
    }

    /**
     * The concrete builder the self-typed base builder needs; it is private, so instances come
     * only from the factories above.
     */
    private static final class Builder extends TabBeaconReportInfo.Builder<Builder, TabConfigBeaconReportInfo> {

        @NonNull
        @Override
        protected Builder getSelf() {
            return this;
        }

        @NonNull
        @Override
        protected TabConfigBeaconReportInfo build() {
            return new TabConfigBeaconReportInfo(this);
        }

    }

}
