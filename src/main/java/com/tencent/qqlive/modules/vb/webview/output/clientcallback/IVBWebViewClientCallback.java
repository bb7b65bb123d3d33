package com.tencent.qqlive.modules.vb.webview.output.clientcallback;

/**
 * The web view client's events a user may take: a link the page opens (kept by the web view unless
 * the user interrupts its own loading), and an SSL error in either kernel (returning true takes it;
 * else the page's load is cancelled).
 */
public interface IVBWebViewClientCallback {
    boolean shouldInterruptDefaultOverrideUrlLoading(String webUrl);

    boolean onReceivedSslError(com.tencent.smtt.sdk.WebView webView,
            com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
            com.tencent.smtt.export.external.interfaces.SslError error);

    boolean onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler handler,
            android.net.http.SslError error);
}
