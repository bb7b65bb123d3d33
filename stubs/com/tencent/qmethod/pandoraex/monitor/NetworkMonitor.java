package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;

/**
 * Stand-in for the privacy-call monitor SDK (not served): network-info reads go straight to the system.
 */
public class NetworkMonitor {

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static int getSubtype(NetworkInfo info) {
        return info.getSubtype();
    }
}
