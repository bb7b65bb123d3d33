package com.tencent.qqlive.qadcore.webview;

/**
 * 广告 H5 页面重试 View 的点击拦截：返回 true 表示已处理，页面不再刷新。
 */
public interface IQAdOnRetryViewClickInterceptListener {
    boolean onH5RetryViewClick();
}
