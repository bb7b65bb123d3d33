/*
 * Subscription side of the config component: event listeners hear component-wide events, while
 * info listeners are registered under one key and hear about that key alone.
 */
package com.tencent.tab.sdk.core.export.api;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

/**
 * 配置事件监听的增删。
 */
public interface ITabConfigListen {
    void addConfigEventListener(@NonNull ITabConfigEventListener listener);

    void addConfigInfoListener(@NonNull String key, @NonNull ITabConfigInfoListener listener);

    void removeConfigEventListener(@NonNull ITabConfigEventListener listener);

    void removeConfigInfoListener(@NonNull String key, @NonNull ITabConfigInfoListener listener);
}
