package com.tencent.qqlive.modules.vb.webview.output;

/**
 * The view over a page that shows its loading and its load error (with a retry); the web view
 * tells it the page's state.
 */
public interface IVBWebTipView {
    void showLoading();

    void showError(int errorCode);

    void hideTip();
}
