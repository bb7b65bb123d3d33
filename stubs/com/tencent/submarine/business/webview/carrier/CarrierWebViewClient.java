// Carrier (free-data card) SDK stand-in: the SDK's page client. Without the carrier service it adds nothing to a
// page: every callback goes on to the client the web view had before (the H5 view's own).
package com.tencent.submarine.business.webview.carrier;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CarrierWebViewClient extends WebViewClient {
    private final WebViewClient previous;

    public CarrierWebViewClient(WebView webView, boolean unusedFirst, boolean unusedSecond) {
        WebViewClient client = webView == null ? null : webView.getWebViewClient();
        previous = client == null ? new WebViewClient() : client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        previous.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        previous.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        previous.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return previous.shouldOverrideUrlLoading(view, request);
    }
}
