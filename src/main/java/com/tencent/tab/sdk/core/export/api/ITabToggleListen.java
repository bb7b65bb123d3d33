/*
 * Subscription side of the toggle component: event listeners hear component-wide events, while
 * info listeners are tied to one key; removal takes the same key and listener object used to add.
 */
package com.tencent.tab.sdk.core.export.api;

import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

/**
 * 开关事件监听的增删。
 */
public interface ITabToggleListen {
    void addToggleEventListener(ITabToggleEventListener toggleEventListener);

    void addToggleInfoListener(String key, ITabToggleInfoListener toggleInfoListener);

    void removeToggleEventListener(ITabToggleEventListener toggleEventListener);

    void removeToggleInfoListener(String key, ITabToggleInfoListener toggleInfoListener);
}
