package com.tencent.qqlive.qadcore.webview;

/**
 * 广告 WebView 的额外配置：给出时，页面的联合页停留时长被统计上报（QAdWebUnionPageManager）。
 */
public interface IQAdWebExtraConfig {
}
