/*
 * Answers two questions from the app context that QADUtilsConfig holds: whether a network is
 * connected, and whether the screen counts as a phone or a pad. Without a context, both answers
 * fall back to the plain case: no network, and a phone.
 */
package com.tencent.adcore.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

public class AppInfoUtils {
    public static boolean isNetworkAvailable() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, getActiveNetworkInfo gives null, which reads as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The platform name sent with ad pings: a phone or a pad, from the screen size. */
    public static String getPlatform() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return "aphone";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE screens give "apad". SMALL, NORMAL and undefined sizes, which are all
        // below LARGE, give "aphone".
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "apad" : "aphone";
    }
}
