/*
 * Two config event kinds, visible only within this package.
 */
package com.tencent.tab.sdk.core.impl;

/**
 * 配置事件类型：单项变化与公共事件。
 */
enum TabConfigEventType {
    Info,
    Common
}
