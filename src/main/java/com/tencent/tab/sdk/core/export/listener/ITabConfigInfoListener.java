/*
 * Gets only the key; the new value must be read back from the config component.
 */
package com.tencent.tab.sdk.core.export.listener;

/**
 * 某个配置项变化的回调。
 */
public interface ITabConfigInfoListener {
    void onConfigInfoChanged(String key);
}
