package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;

/**
 * 通用 TOGGLE 事件通知器
 * <p>
 */
final class TabToggleCommonEventNotifier extends TabEventNotifier<ITabToggleEventListener> {
}
