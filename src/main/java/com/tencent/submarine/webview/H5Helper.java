package com.tencent.submarine.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Start-up of the web view kernel that the H5 pages use (the system WebView): the main-thread part
 * at app create, the loading of the kernel off the main thread once the user has agreed to the
 * privacy terms.
 */
public class H5Helper {
    private static final String TAG = "H5Helper";
    private static volatile boolean sSensitiveApiEnabled;

    public static void synInit() {
        WebView.setWebContentsDebuggingEnabled(Config.isDebug());
    }

    /** Loads the kernel on a worker thread (reading its default user agent loads it). */
    public static void asyncInit() {
        ThreadManager.getInstance().execTask(() -> {
            String userAgent = WebSettings.getDefaultUserAgent(Config.getContext());
            QQLiveLog.i(TAG, "web view kernel ready, sensitive api " + sSensitiveApiEnabled + ", ua " + userAgent);
        });
    }

    /** After consent the kernel may read device information. */
    public static void enableSensitiveApi() {
        sSensitiveApiEnabled = true;
    }
}
