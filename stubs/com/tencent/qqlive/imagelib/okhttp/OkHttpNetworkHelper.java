package com.tencent.qqlive.imagelib.okhttp;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the image library's (an outside SDK, not served) shared OkHttp client.
 */
public final class OkHttpNetworkHelper {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
