/*
 * Asks the config component to fetch now; pass null when no completion callback is needed.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * 主动刷新配置。
 */
public interface ITabConfigRefresh {
    void refresh(@Nullable ITabRefreshListener listener);
}
