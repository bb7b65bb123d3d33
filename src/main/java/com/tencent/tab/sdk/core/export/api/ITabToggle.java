package com.tencent.tab.sdk.core.export.api;

/**
 * 开关组件对外接口：读取、监听、刷新、上报。
 */
public interface ITabToggle extends ITabToggleData, ITabToggleListen, ITabToggleRefresh, ITabToggleReport {
}
