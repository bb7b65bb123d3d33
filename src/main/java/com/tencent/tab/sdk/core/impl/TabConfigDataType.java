package com.tencent.tab.sdk.core.impl;

/**
 * 配置数据类型：按配置 key 存取。
 */
enum TabConfigDataType {
    ConfigKey
}
