package com.tencent.qmethod.pandoraex.monitor;

import android.os.Build;

/**
 * Stand-in for the privacy-call monitor SDK (not served): device-info reads go straight to the system.
 */
public class DeviceInfoMonitor {

    public static String getModel() {
        return Build.MODEL;
    }
}
