/*
 * All answers true to both checks; Toggle and Config each answer true only to their own.
 */
package com.tencent.tab.sdk.core.export.config;

/**
 * SDK 启用的组件：开关、配置或全部。
 */
public enum TabModuleType {
    All,
    Toggle,
    Config;

    public boolean isToggleEnabled() {
        return this == All || this == Toggle;
    }

    public boolean isConfigEnabled() {
        return this == All || this == Config;
    }
}
