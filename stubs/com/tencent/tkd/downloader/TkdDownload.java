/*
 * Stand-in for an outside downloader SDK (not served): init keeps the context and configuration;
 * nothing in the app downloads through it.
 */
package com.tencent.tkd.downloader;

import android.content.Context;

public class TkdDownload {
    private static Context sContext;
    private static TkdDownloaderConfig sConfig;

    public static synchronized void init(Context context, TkdDownloaderConfig config) {
        sContext = context.getApplicationContext();
        sConfig = config;
    }
}
