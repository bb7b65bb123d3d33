package com.tencent.qqlive.modules.vb.webview.output.clientcallback;

/**
 * The web view client's events a user may take: an SSL error in either kernel (returning true
 * takes it; else the page's load is cancelled), and whether a link of another scheme that the
 * loading listener does not take skips the web view's own handling (opening it as an Intent).
 */
public interface IVBWebViewClientCallback {
    boolean onReceivedSslError(com.tencent.smtt.sdk.WebView webView,
            com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
            com.tencent.smtt.export.external.interfaces.SslError error);

    boolean onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler handler,
            android.net.http.SslError error);

    default boolean shouldInterruptDefaultOverrideUrlLoading(String webUrl) {
        return false;
    }
}
