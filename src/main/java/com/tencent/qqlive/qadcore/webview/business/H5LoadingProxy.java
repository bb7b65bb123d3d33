package com.tencent.qqlive.qadcore.webview.business;

/**
 * H5 落地页的加载进度展示。
 */
public interface H5LoadingProxy {
    /**
     * @param progress 0~100
     */
    void loading(int progress);

    void finish();
}
