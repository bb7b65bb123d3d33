package com.tencent.qqlive.modules.vb.netstate.impl;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.modules.vb.netstate.export.NetTypeState;

/**
 * 当前网络类型：0 无网络，1 Wi-Fi，2..5 为 2G/3G/4G/5G 移动网络，6 其他移动网络，-3 代际未知的移动网络，7 有线
 */
class VBNetTypeHelper {
    static final int NET_NONE = 0;
    static final int NET_WIFI = 1;
    static final int NET_2G = 2;
    static final int NET_3G = 3;
    static final int NET_4G = 4;
    static final int NET_5G = 5;
    static final int NET_MOBILE_OTHER = 6;
    static final int NET_ETHERNET = 7;
    static final int NET_MOBILE_UNKNOWN = -3;

    static final int OPERATOR_UNKNOWN = 0;
    static final int OPERATOR_CHINA_MOBILE = 1;
    static final int OPERATOR_CHINA_UNICOM = 2;
    static final int OPERATOR_CHINA_TELECOM = 3;

    int getNetType() {
        return getNetType(null);
    }

    /** Also says in the state whether the system has validated the network's internet access. */
    int getNetType(NetTypeState state) {
        ConnectivityManager cm = VBNetUtils.getConnectivityManager(VBNetStateInnerInitTask.sApplication);
        if (cm == null) {
            return NET_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (state != null) {
            state.setValidated(isValidated(cm));
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NET_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                return NET_MOBILE_OTHER;
        }
    }

    private static boolean isValidated(ConnectivityManager cm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NET_MOBILE_UNKNOWN;
            default:
                return NET_MOBILE_OTHER;
        }
    }

    int getOperatorType() {
        TelephonyManager tm = VBNetUtils.getTelephonyManager(VBNetStateInnerInitTask.sApplication);
        if (tm == null || VBNetStateInnerInitTask.sDisableReadPhoneState) {
            return OPERATOR_UNKNOWN;
        }
        String operator = tm.getSimOperator();
        if (operator == null || operator.length() < 5) {
            return OPERATOR_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return OPERATOR_CHINA_MOBILE;
            case "46001":
                return OPERATOR_CHINA_UNICOM;
            case "46003":
                return OPERATOR_CHINA_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }
}
