/*
 * Adapts one android.webkit.WebView to AdWebViewWrapper. Each override forwards to the WebView or
 * its WebSettings, and getView hands out that same view for the caller to place in a layout. The
 * only state of its own is the loaded flag: the two load methods set it and isLoaded reports it.
 * Nothing clears it, so once any load has started it stays true for the life of the object.
 */
package com.tencent.b.a.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.adcore.webview.AdWebViewWrapper;

/**
 * The system-WebView implementation of AdWebViewWrapper, which AdWebViewWrapper.createWebView loads
 * by this name.
 */
public class a extends AdWebViewWrapper {
    /**
     * Created in the constructor and used by every call; after destroy no further call may be made
     * on it.
     */
    private final WebView webView;
    private boolean loaded;

    public a(Context context, boolean isTransparent) {
        webView = new WebView(context);
        if (isTransparent) {
            // Only the view's own background is cleared; a page that sets its own background still
            // paints over it.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object param) {
        // The JavaScript name is the object's simple class name, so an object of class AdBridge
        // shows up as window.AdBridge; removeJavascriptInterface looks it up by the same rule.
        webView.addJavascriptInterface(param, param.getClass().getSimpleName());
    }

    @Override
    public void loadUrl(String url) {
        // Set before the load starts, so isLoaded is true even if the load later fails.
        loaded = true;
        webView.loadUrl(url);
    }

    @Override
    public void loadAdData(String adData, String mimeType, String enc, String origUrl, String url) {
        loaded = true;
        // origUrl becomes the base URL that relative links in adData resolve against, and url is
        // the history URL recorded for the page.
        webView.loadDataWithBaseURL(origUrl, adData, mimeType, enc, url);
    }

    @Override
    public void setScrollEnabled(boolean isEnabled) {
        webView.setVerticalScrollBarEnabled(isEnabled);
        webView.setHorizontalScrollBarEnabled(isEnabled);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void pause() {
        webView.onPause();
    }

    @Override
    public void removeJavascriptInterface(Object param) {
        webView.removeJavascriptInterface(param.getClass().getSimpleName());
    }

    @Override
    public void evaluateJavascript(String script) {
        // The null callback drops whatever the script returns.
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void setZoomEnabled(boolean isEnabled) {
        webView.getSettings().setSupportZoom(isEnabled);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setCacheEnabled(boolean isEnabled) {
        // Enabled keeps the default cache mode; disabled makes every load go to the network.
        webView.getSettings().setCacheMode(isEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setJavaScriptEnabled(boolean isEnabled) {
        webView.getSettings().setJavaScriptEnabled(isEnabled);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setDomStorageEnabled(boolean isEnabled) {
        webView.getSettings().setDomStorageEnabled(isEnabled);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void setImagesEnabled(boolean isEnabled) {
        webView.getSettings().setLoadsImagesAutomatically(isEnabled);
    }

    @Override
    public void stop() {
        webView.stopLoading();
    }

    @Override
    public void setMultipleWindowsEnabled(boolean isEnabled) {
        webView.getSettings().setSupportMultipleWindows(isEnabled);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void setPluginState(AdPluginState adPluginState) {
    }

    @Override
    public void setReportListener(ReportCallback reportCallback) {
    }

    @Override
    public void setStateListener(PageMetricsCallback pageMetricsCallback) {
    }

    @Override
    public View getView() {
        // The same object every other call acts on, so calls made here affect the view the caller
        // has placed.
        return webView;
    }
}
