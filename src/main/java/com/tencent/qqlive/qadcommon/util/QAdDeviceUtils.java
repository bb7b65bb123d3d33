/*
 * Static helpers that read device facts: screen width, Android ID and the active network's
 * generation come from QADUtilsConfig's app context, and gyroscope presence comes from the given
 * context. When the context or service is missing they return 0, an empty string, NETWORK_UNKNOWN
 * or false.
 */
package com.tencent.qqlive.qadcommon.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

/**
 * 广告设备信息：屏幕宽度、Android ID、网络制式、陀螺仪。
 */
public class QAdDeviceUtils {
    /** 网络制式：未知 / wifi / 2G / 3G / 4G / 5G */
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;

    /**
     * Read once when the class loads. A later rotation, or an app context set after loading, does
     * not change it, and it stays 0 if no context existed then.
     */
    public static int sWidth = initWidth();

    private static int initWidth() {
        Context context = QADUtilsConfig.getAppContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAndroidId() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers get an empty string instead of null.
        return id == null ? "" : id;
    }

    public static int getNetworkCellType() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as unknown.
            if (info == null || !info.isConnected()) {
                return NETWORK_UNKNOWN;
            }
            // Wi-Fi is checked before the subtype, because the subtype only describes cellular
            // links.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            // For example, LTE gives 4 and NR gives 5. Any subtype not listed here, including an
            // unknown one, falls through to 3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                default:
                    return NETWORK_3G;
            }
        } catch (Throwable t) {
            // Any failure, such as a SecurityException when the network-state permission is
            // missing, gives unknown.
            return NETWORK_UNKNOWN;
        }
    }

    public static boolean isSupportGyros(Context context) {
        if (context == null) {
            return false;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only checks that a gyroscope exists; it registers nothing.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
