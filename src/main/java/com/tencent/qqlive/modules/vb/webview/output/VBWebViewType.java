package com.tencent.qqlive.modules.vb.webview.output;

/**
 * The kernel a web view runs on: the system WebView or the browser-kernel SDK's.
 */
public enum VBWebViewType {
    WEB_VIEW_SYSTEM_CORE,
    WEB_VIEW_X5_CORE
}
