/*
 * Two event kinds; their declaration order fixes each constant's ordinal.
 */
package com.tencent.tab.sdk.core.impl;

/**
 * 开关事件类型：单项变化与公共事件。
 */
enum TabToggleEventType {
    Info,
    Common
}
