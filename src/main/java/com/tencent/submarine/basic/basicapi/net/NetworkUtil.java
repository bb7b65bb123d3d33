package com.tencent.submarine.basic.basicapi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.submarine.basic.basicapi.BasicApplication;

/**
 * The device's network state.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** Whether the active network is connected. */
    public static boolean isConnected() {
        Context context = BasicApplication.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
