package com.tencent.tab.sdk.core.export.api;

/**
 * 配置组件对外接口：读取、监听、刷新、上报。
 */
public interface ITabConfig extends ITabConfigData, ITabConfigListen, ITabConfigRefresh, ITabConfigReport {
}
