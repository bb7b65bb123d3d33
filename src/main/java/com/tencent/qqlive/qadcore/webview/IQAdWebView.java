/*
 * The operations a landing-page controller uses on an ad web view. The view is set up with an
 * IQAdWebInitConfig, then started and given URLs. Listeners for downloads, loading events, client
 * callbacks and retry clicks attach through setters, and getWebView exposes the underlying
 * CustomWebView.
 */
package com.tencent.qqlive.qadcore.webview;

import android.webkit.DownloadListener;

import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.modules.vb.webview.output.clientcallback.IVBWebViewClientCallback;
import com.tencent.qqlive.modules.vb.webview.output.listenner.IVBHtml5LoadingListener;

/**
 * 广告 WebView 的接口：页面控制器只通过它操作 WebView。
 */
public interface IQAdWebView {
    void onCreate(IQAdWebInitConfig webInitConfig);

    void onStart();

    void loadUrl(String url);

    String getUrl();

    CustomWebView getWebView();

    void setDownloadListener(DownloadListener listener);

    void setHtmlLoadingListener(IVBHtml5LoadingListener htmlLoadingListener);

    void setWebViewClientCallback(IVBWebViewClientCallback webViewClientCallback);

    void setIgnoreError(boolean isIgnoreError);

    void setRetryViewClickInterceptListener(IQAdOnRetryViewClickInterceptListener listener);
}
