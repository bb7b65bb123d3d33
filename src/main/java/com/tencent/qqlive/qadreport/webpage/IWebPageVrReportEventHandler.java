/*
 * Event hooks for an ad H5 page; the setters supply the view and url, the other methods signal
 * page events.
 */
package com.tencent.qqlive.qadreport.webpage;

import android.view.View;

/**
 * 广告 H5 页面的 VR 事件上报：加载开始、进度、失败、刷新与离开。
 */
public interface IWebPageVrReportEventHandler {
    void setPageView(View pageView);

    void setWebUrl(String url);

    void onWebPageLoadStart();

    void onWebPageProgress(int progress);

    void onWebPageLoadError(int errorCode);

    void onWebPageRefresh();

    void onWebPageExit();
}
