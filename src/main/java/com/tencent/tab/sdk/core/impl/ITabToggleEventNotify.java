/*
 * Internal counterpart of the toggle listener interfaces; its three methods mirror the toggle
 * callbacks, with the key required non-null for key-based events.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;

/**
 * 开关组件向监听者发出的事件。
 */
interface ITabToggleEventNotify {
    void notifyOnGetToggleInfoInvoked(@NonNull String toggleKey, TabToggleInfo toggleInfo, boolean isNeedReport);

    void notifyOnToggleInfoChanged(@NonNull String toggleKey);

    void notifyOnToggleRequestFinished(TabNetworkError error);
}
