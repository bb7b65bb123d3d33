package com.tencent.tab.sdk.core.impl;

/**
 * 开关数据类型：按开关 key 存取。
 */
enum TabToggleDataType {
    ToggleKey
}
