package com.tencent.submarine.basic.download.v2;

import android.content.Context;

import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.proxy.ThreadProxy;
import com.tencent.submarine.basic.injector.proxy.ThreadProxyEmpty;

import java.io.File;

/**
 * The downloader's settings: the threads its commands run on, where files go, the records' table,
 * and the carrier rule (on mobile data a download waits for Wi-Fi).
 */
public class DownloadV2Module {
    private static volatile ThreadProxy sThreadProxy = new ThreadProxyEmpty();
    private static final ModuleConfig CONFIG = new ModuleConfig();
    private static DownloadDBApi sDBApi;

    /** Opens the records' table and sets the threads (until then, commands run on the calling thread). */
    public static synchronized void init(Context context, ThreadProxy threadProxy) {
        sDBApi = new DownloadDBApi(context);
        sThreadProxy = threadProxy;
    }

    public static ThreadProxy threadProxy() {
        return sThreadProxy;
    }

    public static ModuleConfig config() {
        return CONFIG;
    }

    /** Whether a download that does not ignore the network must wait: the active network is mobile. */
    public static boolean needPauseByCarrier() {
        return "mobile".equals(NetworkUtil.getNetworkStateString());
    }

    /** The records' table. */
    public static synchronized DownloadDBApi dbApi() {
        return sDBApi;
    }

    public static class ModuleConfig {
        /** The path of a download given no path: its file name in the app's download folder. */
        public String makeFileName(DownloadParams params) {
            File dir = new File(Config.getContext().getFilesDir(), "download_v2");
            return new File(dir, params.fileName()).getAbsolutePath();
        }
    }
}
