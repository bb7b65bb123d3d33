package com.tencent.qqlive.qadcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

/**
 * Common helpers of the ad SDK.
 */
public class QAdCommonUtil {

    /**
     * The network state for ads of a video: 1 ads allowed; for a downloaded (offline) video, 2 when on a cellular
     * network and 3 when there is no network, where its ads are closed.
     */
    public static int changOfflineType(boolean isDownload) {
        if (!isDownload) {
            return 1;
        }
        Context context = QADUtilsConfig.getAppContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 3;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 1;
    }
}
