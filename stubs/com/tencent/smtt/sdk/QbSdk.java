package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the outside web-kernel SDK's entry (not served): no kernel of its own is installed
 * here, so pages use the system WebView; the kernel version is 0 and forcing the system WebView
 * only records the choice.
 */
public class QbSdk {
    private static volatile boolean forceSysWebView;

    public static void forceSysWebView() {
        forceSysWebView = true;
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
