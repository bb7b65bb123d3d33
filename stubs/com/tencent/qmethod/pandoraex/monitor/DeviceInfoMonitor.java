// Replacement for the privacy-call monitor SDK (outside SDK): a pass-through to the device info it guards.
package com.tencent.qmethod.pandoraex.monitor;

import android.os.Build;

public class DeviceInfoMonitor {
    public static String getModel() {
        return Build.MODEL;
    }
}
