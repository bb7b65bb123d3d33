/*
 * Carries an event to one listener; TabEventNotifier calls it once per listener.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

/**
 * 通知时对每个监听者的回调。
 */
interface ITabEventNotifyCallback<EventListener> {
    void onNotifyItem(@NonNull EventListener listener);
}
