/*
 * Gets only the key; the new state must be read back from the toggle component.
 */
package com.tencent.tab.sdk.core.export.listener;

/**
 * 某个开关变化的回调。
 */
public interface ITabToggleInfoListener {
    void onToggleInfoChanged(String key);
}
