package com.tencent.adcore.view;

/**
 * 广告视图向宿主请求服务的监听（旧版 SDK）。
 */
public interface AdViewListener {
}
