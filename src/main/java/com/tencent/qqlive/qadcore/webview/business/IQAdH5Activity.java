package com.tencent.qqlive.qadcore.webview.business;

import android.app.Activity;

import com.tencent.qqlive.qadcore.webview.IQAdWebView;

/**
 * 落地页的 UI 层：宿主 Activity、WebView、标题、版权与进度。
 */
public interface IQAdH5Activity {
    Activity getActivity();

    IQAdWebView getQAdWebView();

    void updateTitle(String title);

    void updateCopyRight(String copyRight);

    void updateProgress(int progress);
}
