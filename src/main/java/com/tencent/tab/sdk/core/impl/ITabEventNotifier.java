/*
 * Generic listener set; isEmpty lets a caller skip work when no listener is registered.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

/**
 * 事件通知器：是否为空，逐个通知监听者。
 */
interface ITabEventNotifier<EventListener> {
    boolean isEmpty();

    void notifyEventListeners(@NonNull ITabEventNotifyCallback<EventListener> callback);
}
