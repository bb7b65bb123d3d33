package com.tencent.submarine.business.webview.transparent;

/**
 * Page lifecycle notifications that a web view sends to its bound listener.
 */
public interface H5CommonEvent {
    void onPageReady();
    void onPageStart();
    void onPageError();
    void onPageFinish();
    void onPageComplete();
}
