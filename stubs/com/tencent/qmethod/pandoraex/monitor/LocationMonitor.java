package com.tencent.qmethod.pandoraex.monitor;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the privacy-call monitor SDK (not served): location-related system calls go straight to the system.
 */
public class LocationMonitor {

    public static void listen(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
        telephonyManager.listen(listener, events);
    }
}
