package com.tencent.qqlive.modules.vb.webview.output;

/**
 * What a web view's manager does for its users: stops the page's loading, tells its scroll.
 */
public interface IVBWebManagerFeature {
    void stopLoading();

    int getWebScrollY();
}
