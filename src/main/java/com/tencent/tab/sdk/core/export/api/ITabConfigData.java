/*
 * Read side of the config component: typed lookups by key, plus lookups that return the whole
 * TabConfigInfo item.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.impl.TabConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置数据读取：各类型取值，缺省时返回 DEFAULT_VALUE_*。
 */
public interface ITabConfigData {
    boolean DEFAULT_VALUE_BOOL = false;
    byte[] DEFAULT_VALUE_BYTES = null;
    double DEFAULT_VALUE_DOUBLE = 0D;
    float DEFAULT_VALUE_FLOAT = 0F;
    int DEFAULT_VALUE_INT = 0;
    JSONArray DEFAULT_VALUE_JSON_ARRAY = null;
    JSONObject DEFAULT_VALUE_JSON_OBJECT = null;
    long DEFAULT_VALUE_LONG = 0L;
    String DEFAULT_VALUE_STRING = null;

    boolean getBoolByKey(@NonNull String key);

    @Nullable
    byte[] getBytesByKey(@NonNull String key);

    @Nullable
    TabConfigInfo getConfigInfoByKey(@NonNull String key);

    /**
     * The two-argument form lets the caller say whether this lookup needs reporting; the
     * one-argument form does not take that choice.
     */
    @Nullable
    TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean isNeedToReport);

    double getDoubleByKey(@NonNull String key);

    float getFloatByKey(@NonNull String key);

    int getIntByKey(@NonNull String key);

    @Nullable
    JSONArray getJSONArrayByKey(@NonNull String key);

    @Nullable
    JSONObject getJSONObjectByKey(@NonNull String key);

    long getLongByKey(@NonNull String key);

    @Nullable
    String getStringByKey(@NonNull String key);
}
