/*
 * Builds the report record for a toggle exposure. The two package-level factories differ only in
 * the flag they pass to generateExpose: generateExposeFromSDK yields report_method "1" and
 * generateExposeFromUser yields "0". Every other parameter comes from the scene id, the guid and
 * the TabToggleInfo. The Builder is private, so instances come only from these factories.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * TOGGLE 天机阵上报数据
 * <p>
 */
final class TabToggleBeaconReportInfo extends TabBeaconReportInfo {

    private static final String EXPOSE_EVENT_NAME = "rqd_toggle_expimpression";
    private static final String EXPOSE_EVENT_PARAM_KEY_TOGGLE_KEY = "toggle_key";
    private static final String EXPOSE_EVENT_PARAM_KEY_TOGGLE_STATUS = "toggle_status";

    @NonNull
    @CheckResult
    private static TabToggleBeaconReportInfo generateExpose(@NonNull final String sceneId, @Nullable final String guid,
                                                            final boolean fromSdk, @NonNull final TabToggleInfo toggleInfo) {
        // A new map is made for each call and filled with fixed keys. It holds the SDK version,
        // the scene id under "A71", the guid under "A70" and the report method. It then adds the
        // toggle's key, its status, the experiment id under "A148" and the experiment name under
        // "A149".
        final Map<String, String> mapParams = new HashMap<>();

        putReportParam(mapParams, "tab_sdk_version", "3.1.0.9");
        putReportParam(mapParams, "A71", sceneId);
        putReportParam(mapParams, "A70", guid);
        putReportParam(mapParams, "report_method", fromSdk ? "1" : "0");

        putReportParam(mapParams, EXPOSE_EVENT_PARAM_KEY_TOGGLE_KEY, toggleInfo.getKey());
        putReportParam(mapParams, EXPOSE_EVENT_PARAM_KEY_TOGGLE_STATUS, toggleInfo.getStatus());
        putReportParam(mapParams, "A148", toggleInfo.getExperimentId());
        putReportParam(mapParams, "A149", toggleInfo.getExperimentName());

        // Each event uses the fixed name rqd_toggle_expimpression and is always marked real-time
        // and successful.
        return new TabToggleBeaconReportInfo.Builder()
                .appKey("YOUR_BEACON_APP_KEY")
                .eventName(EXPOSE_EVENT_NAME)
                .eventParams(mapParams)
                .realTime(true)
                .success(true)
                .build();
    }

    @NonNull
    @CheckResult
    static TabToggleBeaconReportInfo generateExposeFromSDK(@NonNull final String sceneId, @Nullable final String guid,
                                                           @NonNull final TabToggleInfo toggleInfo) {
        return generateExpose(sceneId, guid, true, toggleInfo);
    }

    @NonNull
    @CheckResult
    static TabToggleBeaconReportInfo generateExposeFromUser(@NonNull final String sceneId, @Nullable final String guid,
                                                            @NonNull final TabToggleInfo toggleInfo) {
        return generateExpose(sceneId, guid, false, toggleInfo);
    }

    private TabToggleBeaconReportInfo(@NonNull final Builder builder) {
        super(builder);
    }

    /**
     * Closes the generic TabBeaconReportInfo.Builder over this class. getSelf() returns this, so
     * chained calls stay typed as this Builder.
     */
    private static final class Builder extends TabBeaconReportInfo.Builder<Builder, TabToggleBeaconReportInfo> {

        @NonNull
        @CheckResult
        @Override
        protected TabToggleBeaconReportInfo build() {
            return new TabToggleBeaconReportInfo(this);
        }

        @NonNull
        @CheckResult
        @Override
        protected Builder getSelf() {
            return this;
        }
    }
}
