/*
 * Asks the toggle component to fetch now; pass null when the caller needs no completion callback.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * 主动刷新开关。
 */
public interface ITabToggleRefresh {
    void refresh(@Nullable ITabRefreshListener refreshListener);
}
