package com.tencent.qqlive.qadcore.webview.business;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 广告 H5 页面的业务工具。
 */
public class QAdWebBusinessUtils {
    private static final String TAG = "QAdWebBusinessUtils";

    /**
     * Hands the url to the system browser; a failure (no app takes it) is only logged.
     */
    public static void openBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QADUtilsConfig.getAppContext().startActivity(intent);
        } catch (Exception e) {
            QAdLog.e(TAG, e, "openBrowser error");
        }
    }
}
