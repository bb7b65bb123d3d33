/*
 * Converts toggle data between Wire-generated protobuf messages and the SDK's TabToggleInfo and
 * TabToggleControlInfo. It decodes network responses into a version, a control block and a
 * key-to-toggle map, and it encodes and decodes single items for storage. Every decode or encode
 * failure is swallowed and returned as null, so callers must handle null rather than exceptions.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.pbdata.ControlData;
import com.tencent.tab.sdk.pbdata.GetTabToggleResponse;
import com.tencent.tab.sdk.pbdata.ToggleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TabToggleDataParser {

    /**
     * Bytes 格式的回包转成Toggle格式
     *
     * @param response bytes格式回包
     * @return Toggle格式回包
     */
    static GetTabToggleResponse convertBytesResponseToToggleResponse(Object response) {
        // Only byte responses can be parsed. Any other type, or null, yields null.
        if (!(response instanceof TabNetworkBytesResponse)) {
            return null;
        }

        byte[] bytes = ((TabNetworkBytesResponse) response).getData();
        if (bytes == null) {
            return null;
        }

        GetTabToggleResponse gson = null;
        try {
            // Malformed bytes make decode throw. The exception is dropped and null is returned.
            gson = GetTabToggleResponse.ADAPTER.decode(bytes);
        } catch (Exception e) {
            // nothing to do
        }

        return gson;
    }

    static TabToggleControlInfo convertToggleResponseToControlInfo(GetTabToggleResponse response) {
        if (response == null || response.control_data == null) {
            return null;
        }

        return buildTabToggleControlInfo(response.control_data);
    }

    static ConcurrentHashMap<String, TabToggleInfo> convertToggleResponseToDataMap(GetTabToggleResponse response) {
        if (response == null || response.toggles == null) {
            return null;
        }

        // Entries with an empty key, a null value, or a value that fails to build are left out.
        // The result can therefore be an empty map, which is different from the null returned for
        // a missing toggles field.
        ConcurrentHashMap<String, TabToggleInfo> dataMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, ToggleInfo> entry : response.toggles.entrySet()) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            ToggleInfo toggleInfo = entry.getValue();
            if (TextUtils.isEmpty(key) || toggleInfo == null) {
                continue;
            }

            TabToggleInfo dataObj = buildToggleInfo(key, toggleInfo);
            if (dataObj == null) {
                continue;
            }

            dataMap.put(key, dataObj);
        }

        return dataMap;
    }

    static long convertToggleVersion(GetTabToggleResponse response) {
        // A missing version is treated as 0.
        return response == null || response.version == null ? 0 : response.version;
    }

    static TabToggleControlInfo decodeTabToggleControlInfo(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ControlData controlData = null;
        try {
            controlData = ControlData.ADAPTER.decode(bytes);
        } catch (Exception e) {
            // nothing to do
        }

        return controlData == null ? null : buildTabToggleControlInfo(controlData);
    }

    static TabToggleInfo decodeToggleInfo(byte[] protobufBytes) {
        if (protobufBytes == null) {
            return null;
        }

        ToggleInfo protobufObject = null;
        try {
            protobufObject = ToggleInfo.ADAPTER.decode(protobufBytes);
        } catch (Exception e) {
            // nothing to do
        }

        // The key comes from the decoded message's own key field. If that key is empty,
        // buildToggleInfo returns null.
        return protobufObject == null ? null : buildToggleInfo(protobufObject.key, protobufObject);
    }

    static byte[] encodeTabToggleControlInfo(TabToggleControlInfo controlInfo) {
        if (controlInfo == null) {
            return null;
        }

        // Encoding uses the message kept inside the info, which buildTabToggleControlInfo stores
        // through updatePropertyValue.
        Message controlData = controlInfo.getData();
        if (controlData == null) {
            return null;
        }

        byte[] controlBytes = null;
        try {
            controlBytes = controlData.encode();
        } catch (Exception e) {
            // nothing to do
        }

        return controlBytes;
    }

    static byte[] encodeToggleInfo(TabToggleInfo toggleInfo) {
        if (toggleInfo == null) {
            return null;
        }

        Message toggleData = toggleInfo.getData();

        if (toggleData == null) {
            return null;
        }

        byte[] dataBytes = null;

        try {
            dataBytes = toggleData.encode();
        } catch (Exception e) {
            // nothing to do
        }

        return dataBytes;
    }

    /**
     * Maps the server value to the client interval. Positive values are kept, 0 becomes 60, and
     * any negative value becomes 0, so 30 gives 30, 0 gives 60 and -1 gives 0.
     */
    static int getReportTimeIntervalClient(int value) {
        if (value > 0) {
            return value;
        }

        if (value == 0) {
            return 60;
        }

        return 0;
    }

    static TabToggleControlInfo buildTabToggleControlInfo(ControlData controlData) {

        if (controlData == null) {
            return null;
        }

        // Missing fields take defaults: reporting off, a refresh duration of 600, and the
        // message's default report interval before it is mapped.
        boolean enableReport = Wire.get(controlData.enable_report, Boolean.FALSE);

        int refreshDuration = Wire.get(controlData.refresh_duration, 600);

        int server = Wire.get(controlData.report_time_interval, ControlData.DEFAULT_REPORT_TIME_INTERVAL);
        int client = getReportTimeIntervalClient(server);

        TabToggleControlInfo controlInfo = new TabToggleControlInfo();
        controlInfo.updatePropertyValue(controlData, enableReport, refreshDuration, client);

        return controlInfo;
    }

    static TabToggleInfo buildToggleInfo(String key, ToggleInfo toggleInfo) {
        if (TextUtils.isEmpty(key) || toggleInfo == null) {
            return null;
        }

        // The raw message is kept as the info's data so that encodeToggleInfo can write it back
        // out unchanged. The on/off status is copied from the message's status field.
        TabToggleInfo dataObj = new TabToggleInfo.Builder()
                .data(toggleInfo)
                .key(key)
                .status(toggleInfo.status)
                .build();

        return dataObj;
    }

}
