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
        return isMobileisConnected(BasicApplication.getAppContext());
    }

    /** Whether the device has an active network that is connected. */
    public static boolean isNetworkActive() {
        return isConnected();
    }

    /** The kind of the active network: "wifi", "mobile", "other", or "none" when not connected. */
    public static String getNetworkStateString() {
        Context context = BasicApplication.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /** Whether the device's active network (of any kind) is connected. */
    public static boolean isMobileisConnected(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
