package com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.util.Log;

import com.tencent.qqlive.utils.UtilsConfig;

/**
 * Crash fix for network callbacks: registers a callback and, when the system refuses another one
 * (it allows only so many per app and throws a RuntimeException past that), logs it instead of
 * crashing. A false result means the hooker did not take the call and the caller does it plainly.
 */
public class ConnectivityManagerHooker {
    private static final String TAG = "ConnectivityManagerHooker";

    public static boolean registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        Context context = UtilsConfig.getAppContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || request == null || callback == null) {
            return false;
        }
        try {
            cm.registerNetworkCallback(request, callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "registerNetworkCallback refused", e);
        }
        return true;
    }
}
