/*
 * Classifies the device's current connection into an APN value and, from that, a coarse
 * network-type code. getNetInfo asks the connectivity service for the active network. No active or
 * unavailable network yields NO_NETWORK, Wi-Fi also records the BSSID and SSID, and ethernet
 * yields ETHERNET. Anything else goes to getMobileNetInfo, which combines the telephony network
 * type, the operator string and whether a default proxy host is set. Each query rebuilds this
 * state from scratch; nothing is kept between calls.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络与运营商信息获取
 */
class NetworkUtil {
    private static final String TAG = "NetworkUtil";


    /**
     * Constants are encoded as their ordinal, so reordering or inserting constants changes the
     * byte each one maps to and breaks values decoded later with valueOf.
     */
    public enum APN {
        @SuppressWarnings("SpellCheckingInspection") UN_DETECT, WIFI, CMWAP, CMNET, UNIWAP, UNINET, WAP3G, NET3G, CTWAP, CTNET, UNKNOWN, UNKNOW_WAP, NO_NETWORK, LTE, ETHERNET;

        public byte getIntValue() {
            return (byte) ordinal();
        }

        /**
         * Inverse of getIntValue: byte 1 gives WIFI, while any negative byte, or one at or past
         * the constant count (15), gives UNKNOWN instead of throwing.
         */
        public static APN valueOf(byte type) {
            if (type < 0 || type >= values().length) {
                return UNKNOWN;
            }
            return values()[type];
        }
    };

    /**
     * Mutable result record filled in by getNetInfo and getMobileNetInfo. apn stays UN_DETECT and
     * networkType stays -1 until a branch sets them. The operator, type and proxy fields are set
     * only on the mobile path, and bssid and ssid only on Wi-Fi.
     */
    private static class NetInfo {
        public APN apn = APN.UN_DETECT;
        public String networkOperator = "";
        public int networkType = -1;
        public boolean isWap = false;
        public String bssid = "";
        public String ssid = "";
        public NetworkInfo networkInfo;
    }
    /**
     * Codes returned by getNetWorkType.
     */
    public static final int NETWORKTYPE_INVALID = 0;// 没有网络连接
    public static final int NETWORKTYPE_WAP = 1;// wap网络
    public static final int NETWORKTYPE_2G = 2;// 2g 网络
    public static final int NETWORKTYPE_3G_PLUS = 3;// 3g+ 网络
    public static final int NETWORKTYPE_UN_KNOW = -1;// 未知网络
    public static final int NETWORKTYPE_WIFI = 4;// wifi
    /**
     * Results of getSimOperator, used as the switch keys in getMobileNetInfo.
     */
    static final int OPERATOR_CHINA_MOBILE = 0; // 中国移动
    static final int OPERATOR_CHINA_UNICOM = 1; // 中国联通
    static final int OPERATOR_CHINA_TELECOM = 2; // 中国电信
    static final int OPERATOR_UNKNOWN = -1; // 未知运营商

    /**
     * A non-empty default proxy host is treated as a WAP connection; it is re-read on every call.
     */
    private static boolean isWap() {

        return !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    @SuppressWarnings("deprecation")
    private static NetInfo getNetInfo(Context ctx) {
        NetInfo info = new NetInfo();
        NetworkInfo networkInfo = null;
        // Failures while querying the connectivity service are swallowed. networkInfo then remains
        // null, which skips the Wi-Fi and ethernet branches and sends classification to the mobile
        // path.
        try {
            ConnectivityManager connectManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager != null) {
                networkInfo = connectManager.getActiveNetworkInfo();
            }
            info.networkInfo = networkInfo;
            // An unavailable network returns early with only apn and networkInfo set.
            if(networkInfo == null || !networkInfo.isAvailable()){
                info.apn = APN.NO_NETWORK;
                return info;
            }
        } catch (Exception e) {
        }
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            info.apn = APN.WIFI;
            final Object wifiManager = ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                try {
                    // Any throwable here is printed and ignored, leaving bssid and ssid at their
                    // empty defaults while apn stays WIFI.
                    WifiInfo wifiInfo = ((WifiManager) wifiManager).getConnectionInfo();
                    if (wifiInfo != null) {
                        info.bssid = wifiInfo.getBSSID();
                        info.ssid = wifiInfo.getSSID();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }else if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
            info.apn = APN.ETHERNET;
        }else {
            // Every other connection type is classified by operator, radio type and proxy.
            getMobileNetInfo(ctx, info);
        }
        return info;
    }

    @SuppressWarnings("deprecation")
    private static NetInfo getMobileNetInfo(Context ctx, NetInfo info) {
        final boolean isWap = isWap();
        info.isWap = isWap;
        // Uses the passed context directly, whereas getNetInfo goes through the application
        // context.
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        info.networkOperator = telManager.getNetworkOperator();
        final int networkType = telManager.getNetworkType();
        info.networkType = networkType;
        // 4G网络
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            // LTE is decided before the operator lookup, so it yields LTE for any operator and
            // ignores the proxy; isWap and the operator are still recorded in info.
            info.apn = APN.LTE;
            return info;
        }

        // Example: with EDGE, a proxy set, and an operator string that getSimOperator maps to
        // OPERATOR_CHINA_MOBILE, the result is CMWAP; the same without a proxy gives CMNET.
        final int simOperator = getSimOperator(info.networkOperator);
        // Each case returns from inside its nested branch, so no case falls through to the next
        // even without break statements.
        switch (simOperator) {
            case OPERATOR_CHINA_MOBILE: { // 中国移动
                switch (networkType) { // 根据网络的类型
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
                    {
                        if (isWap) {
                            info.apn = APN.CMWAP;
                        } else {
                            info.apn = APN.CMNET;
                        }
                        return info;
                    }

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    // EHRPD and HSPAP are grouped with the HSPA family as 3G.
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G 上网
                    {
                        if (isWap) {
                            info.apn = APN.WAP3G;
                        } else {
                            info.apn = APN.NET3G;
                        }
                        return info;
                    }
                    default:
                        if (isWap) {
                            info.apn = APN.UNKNOW_WAP;
                        } else {
                            info.apn = APN.UNKNOWN;
                        }

                        return info;
                }
            }
            case OPERATOR_CHINA_UNICOM: // 中国联通
            {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
                    {
                        if (isWap) {
                            info.apn = APN.UNIWAP;
                        } else {
                            info.apn = APN.UNINET;
                        }

                        return info;
                    }

                    // Unlike the OPERATOR_CHINA_MOBILE case, UMTS is also counted as 3G here.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G 上网
                    {
                        if (isWap) {
                            info.apn = APN.WAP3G;
                        } else {
                            info.apn = APN.NET3G;
                        }
                        return info;
                    }
                    default:
                        if (isWap) {
                            info.apn = APN.UNKNOW_WAP;
                        } else {
                            info.apn = APN.UNKNOWN;
                        }
                        return info;
                }

            }
            case OPERATOR_CHINA_TELECOM: // 中国电信
            {
                // Only the three EVDO revisions yield CTWAP or CTNET; any other type for this
                // operator takes the else branch.
                if (TelephonyManager.NETWORK_TYPE_EVDO_A == networkType || TelephonyManager.NETWORK_TYPE_EVDO_B == networkType
                        || TelephonyManager.NETWORK_TYPE_EVDO_0 == networkType) {
                    if (isWap) {
                        info.apn = APN.CTWAP;
                    } else {
                        info.apn = APN.CTNET;
                    }

                } else {
                    if (isWap) {
                        info.apn = APN.UNIWAP;
                    } else {
                        info.apn = APN.UNINET;
                    }
                }
                return info;

            }
            default:
                if (isWap) {
                    info.apn = APN.UNKNOW_WAP;
                } else {
                    info.apn = APN.UNKNOWN;
                }

                return info;

        }
    }

    /**
     * Compares against the exact operator strings listed below. A null, empty or any other value
     * gives OPERATOR_UNKNOWN, which getMobileNetInfo maps to UNKNOWN or UNKNOW_WAP.
     */
    private static int getSimOperator(String simOperator) {
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.equals("46000") || simOperator.equals("46002")
                    || simOperator.equals("46007")) {
                return OPERATOR_CHINA_MOBILE;
            } else if (simOperator.equals("46001")) {
                return OPERATOR_CHINA_UNICOM;
            } else if (simOperator.equals("46003")) {
                return OPERATOR_CHINA_TELECOM;
            }
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * get current APN
     *
     * @param ctx the ctx must not be null
     * @return the apn
     */
    static APN getApn(Context ctx) {
        // Runs a full network lookup on each call.
        return getNetInfo(ctx).apn;
    }

    /**
     * is the network available
     *
     * @param ctx the ctx
     * @return true, if is network active
     */
    static boolean isNetworkActive(Context ctx) {
        // True for every APN other than NO_NETWORK, including UNKNOWN and ETHERNET.
        return getApn(ctx) != APN.NO_NETWORK;
    }

    /**
     * 得到网络类型
     *
     * @param ctx the ctx
     * @return int
     */
    @SuppressWarnings("deprecation")
    static int getNetWorkType(Context ctx) {
        // Collapses the APN to a coarse code. The proxy is read again below rather than taken from
        // the lookup, so WAP-ness comes from a second read of the default proxy host.
        APN apn = getApn(ctx);
        if (apn == APN.WIFI) {
            return NETWORKTYPE_WIFI;
        }

        else if (apn == APN.CMNET || apn == APN.CMWAP || apn == APN.UNINET || apn == APN.UNIWAP) {
            // Example: UNINET with no proxy returns NETWORKTYPE_2G (2); with a proxy set it
            // returns NETWORKTYPE_WAP (1).
            if (isWap()) {
                return NETWORKTYPE_WAP;
            } else {
                return NETWORKTYPE_2G;
            }

        }

        else if (apn == APN.CTWAP || apn == APN.CTNET || apn == APN.WAP3G || apn == APN.NET3G || apn == APN.LTE) {
            // LTE, the 3G APNs and CTWAP/CTNET map to NETWORKTYPE_3G_PLUS (3) when no proxy is
            // set.
            if (isWap()) {
                return NETWORKTYPE_WAP;
            } else {
                return NETWORKTYPE_3G_PLUS;
            }
        }

        else if (apn == APN.NO_NETWORK) {
            return NETWORKTYPE_INVALID;
        }
        // APNs not matched above, such as ETHERNET, UNKNOWN and UNKNOW_WAP, end here with -1.
        return NETWORKTYPE_UN_KNOW;

    }



}
