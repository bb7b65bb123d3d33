/*
 * Exposure reporting for a toggle item obtained from getToggleInfoByKey, with a boolean result.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * 开关曝光上报。
 */
public interface ITabToggleReport {
    boolean reportExpose(@NonNull TabToggleInfo toggleInfo);
}
