// Stand-in for the data-report SDK's web-view script injector (not served): the app's web views tell it when a
// page starts and how far it has loaded; the report script it would inject is left out, so it does nothing.
package com.tencent.qqlive.module.videoreport.inject.webview.jsinject;

import android.view.View;

public class JsInjector {
    private static final JsInjector INSTANCE = new JsInjector();

    public static JsInjector getInstance() {
        return INSTANCE;
    }

    public void onPageStarted(View webView) {
    }

    public void onProgressChanged(View webView, int progress) {
    }
}
