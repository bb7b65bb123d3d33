package com.tencent.submarine.business.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the flags of H5 route URLs.
 */
public class H5UriUtils {
    public static final String KEY_NEED_AUTH = "needAuth";

    /**
     * Whether the page needs a login: "needAuth=1" as an extra, in the route URL or in the page
     * URL.
     */
    public static boolean isNeedAuth(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("1".equals(intent.getStringExtra(KEY_NEED_AUTH))) {
            return true;
        }
        if (isNeedAuth(intent.getData())) {
            return true;
        }
        String url = intent.getStringExtra("url");
        return !TextUtils.isEmpty(url) && isNeedAuth(Uri.parse(url));
    }

    private static boolean isNeedAuth(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        return "1".equals(uri.getQueryParameter(KEY_NEED_AUTH));
    }
}
