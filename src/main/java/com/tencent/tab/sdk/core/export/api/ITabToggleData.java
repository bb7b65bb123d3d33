/*
 * Read side of the toggle component: isOnByKey gives the plain on/off answer, and the
 * getToggleInfoByKey overloads return the whole item, optionally with a report flag.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * 开关数据读取。
 */
public interface ITabToggleData {
    @Nullable
    TabToggleInfo getToggleInfoByKey(@NonNull String key);

    @Nullable
    TabToggleInfo getToggleInfoByKey(@NonNull String key, boolean isNeedToReport);

    boolean isOnByKey(@NonNull String key);
}
