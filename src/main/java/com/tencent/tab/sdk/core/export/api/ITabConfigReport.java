/*
 * Exposure reporting for a config item obtained from getConfigInfoByKey, with a boolean result.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.impl.TabConfigInfo;

/**
 * 配置曝光上报。
 */
public interface ITabConfigReport {
    boolean reportExpose(@NonNull TabConfigInfo configInfo);
}
