/*
 * Component-wide toggle callbacks: one when a toggle request finishes, with its network result,
 * one on toggle lookups with key, item and report flag.
 */
package com.tencent.tab.sdk.core.export.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * 开关组件事件回调。
 */
public interface ITabToggleEventListener {
    void onToggleRequestFinished(TabNetworkError error);

    void onGetToggleInfoInvoked(String key, TabToggleInfo toggleInfo, boolean isNeedReport);
}
