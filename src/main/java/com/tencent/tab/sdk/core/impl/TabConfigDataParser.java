/*
 * Converts between the Wire protobuf messages and the SDK's config model. It decodes a network
 * byte response into a GetTabRemoteConfigResponse, then extracts the version, the control settings
 * and a key-to-TabConfigInfo map from it. It also decodes and encodes single RconfigItem and
 * ControlData messages to and from byte arrays. The conversion methods return null, or 0 for the
 * version, instead of throwing when input is missing or malformed. Missing proto fields are
 * replaced with fixed defaults.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.pbdata.ControlData;
import com.tencent.tab.sdk.pbdata.GetTabRemoteConfigResponse;
import com.tencent.tab.sdk.pbdata.RconfigItem;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置数据解析器
 */
final class TabConfigDataParser {

    @Nullable
    static TabConfigInfo buildConfigInfo(String key, RconfigItem configItem, Object defaultConfigValue) {
        if (TextUtils.isEmpty(key) || configItem == null) {
            return null;
        }
        // A missing value field becomes an empty string. The raw item is kept as the info's data
        // alongside the caller's default value.
        String value = Wire.get(configItem.value, "");
        return new TabConfigInfo.Builder()
                .data(configItem)
                .key(key)
                .value(value)
                .defaultValue(defaultConfigValue)
                .build();
    }

    @Nullable
    static TabConfigControlInfo buildTabConfigControlInfo(ControlData controlData) {
        if (controlData == null) {
            return null;
        }
        // Missing fields fall back to reporting off, a refresh duration of 600 and the proto's
        // default report interval. That interval is then mapped by getReportTimeIntervalClient, so
        // a raw 0 becomes 60.
        boolean enableReport = Wire.get(controlData.enable_report,
                Boolean.FALSE);
        int refreshDuration = Wire.get(controlData.refresh_duration,
                600);
        int reportTimeIntervalPb = Wire.get(controlData.report_time_interval,
                ControlData.DEFAULT_REPORT_TIME_INTERVAL);
        int reportTimeIntervalClient = getReportTimeIntervalClient(reportTimeIntervalPb);
        TabConfigControlInfo controlInfo = new TabConfigControlInfo();
        controlInfo.updatePropertyValue(controlData, enableReport, refreshDuration, reportTimeIntervalClient);
        return controlInfo;
    }

    @Nullable
    static GetTabRemoteConfigResponse convertBytesResponseToConfigResponse(Object response) {
        // A response that is not a bytes response, has no payload, or fails to decode gives null,
        // and callers cannot tell these cases apart.
        if (!(response instanceof TabNetworkBytesResponse)) {
            return null;
        }
        byte[] data = ((TabNetworkBytesResponse) response).getData();
        if (data == null) return null;
        try {
            return GetTabRemoteConfigResponse.ADAPTER.decode(data);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    static TabConfigControlInfo convertConfigResponseToControlInfo(GetTabRemoteConfigResponse response) {
        if (response == null || response.control_data == null) {
            return null;
        }
        return buildTabConfigControlInfo(response.control_data);
    }

    @Nullable
    static ConcurrentHashMap<String, TabConfigInfo> convertConfigResponseToDataMap(GetTabRemoteConfigResponse response,
                                                                                   Map<String, Object> defaultConfigValues) {
        if (response == null || response.data == null) {
            return null;
        }
        Iterator<Map.Entry<String, RconfigItem>> it = response.data.entrySet().iterator();
        ConcurrentHashMap<String, TabConfigInfo> configDataMap = new ConcurrentHashMap<>();
        while (it.hasNext()) {
            Map.Entry<String, RconfigItem> info = it.next();
            if (info == null) {
                continue;
            }
            String key = info.getKey();
            RconfigItem configItem = info.getValue();

            // Entries with an empty key or a null item are dropped. If the response has data but
            // no usable entries, the result is an empty map, not null.
            if (TextUtils.isEmpty(key) || configItem == null) {
                continue;
            }
            // Each info carries the caller's default for its key, or null when there is no default
            // map or no entry for that key.
            Object defaultConfigValue = defaultConfigValues == null ? null : defaultConfigValues.get(key);
            TabConfigInfo configInfo = buildConfigInfo(key, configItem, defaultConfigValue);
            if (configInfo == null) {
                continue;
            }
            configDataMap.put(key, configInfo);
        }
        return configDataMap;
    }

    static long convertConfigVersion(GetTabRemoteConfigResponse response) {
        if (response != null && response.version != null) {
            return response.version;
        }
        // A response without a version is treated as version 0.
        return 0;
    }

    @Nullable
    static TabConfigInfo decodeConfigInfo(byte[] data, Object defaultConfigValue) {
        if (data == null) {
            return null;
        }
        RconfigItem configItem = null;
        try {
            configItem = RconfigItem.ADAPTER.decode(data);
        } catch (Exception e) {
            // no op
            // 这里本质就是try catch 捕获解析时候的报错，并不关注错误消息。
        }
        if (configItem == null) {
            return null;
        }
        // The key comes from the decoded item itself, so an item that has no key decodes to null,
        // as buildConfigInfo rejects empty keys.
        return buildConfigInfo(configItem.key, configItem, defaultConfigValue);
    }

    @Nullable
    static TabConfigControlInfo decodeTabConfigControlInfo(byte[] data) {
        if (data == null) {
            return null;
        }
        ControlData controlData = null;
        try {
            controlData = ControlData.ADAPTER.decode(data);
        } catch (Exception e) {
            // no op
            // 这里本质就是try catch 捕获解析时候的报错，并不关注错误消息。
        }
        if (controlData == null) {
            return null;
        }
        return buildTabConfigControlInfo(controlData);
    }

    @Nullable
    static byte[] encodeConfigInfo(TabConfigInfo configInfo) {
        if (configInfo == null) {
            return null;
        }
        Message data = configInfo.getData();
        if (data == null) {
            return null;
        }
        try {
            // Encode failures are swallowed and returned as null, just like missing data.
            return data.encode();
        } catch (Exception e) {
            // no op
            // 这里本质就是try catch 捕获编码时候的报错，并不关注错误消息。
        }
        return null;
    }

    @Nullable
    static byte[] encodeTabConfigControlInfo(TabConfigControlInfo controlInfo) {
        if (controlInfo == null) {
            return null;
        }
        Message data = controlInfo.getData();
        if (data == null) {
            return null;
        }
        try {
            // Same encode path as encodeConfigInfo, applied to the control info's message.
            return data.encode();
        } catch (Exception e) {
            // no op
            // 这里本质就是try catch 捕获编码时候的报错，并不关注错误消息。
        }
        return null;
    }

    /**
     * 将服务端下发的上报间隔转换为客户端使用的上报间隔：
     * 大于0时原样使用，等于0时取默认值60，小于0时取0。
     *
     * @param reportTimeIntervalPb 通过{@link ControlData#report_time_interval}获取到的上报间隔
     * @return 客户端计算的时间间隔
     */
    static int getReportTimeIntervalClient(int reportTimeIntervalPb) {
        return reportTimeIntervalPb > 0 ? reportTimeIntervalPb : (reportTimeIntervalPb == 0 ?
                60 : 0);
    }
}
