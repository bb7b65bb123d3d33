/*
 * Picks a network monitor implementation from the given SDK level, then delegates start and stop
 * to it and logs each call.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

import android.content.Context;
import android.os.Build;

public class SdkNetworkStateMonitor implements NetworkStateMonitor {
    public NetworkStateMonitor monitor;

    public SdkNetworkStateMonitor(Context context, int sdkVersion) {
        NetworkLog.logInfo("NXNetwork_Network_StateMonitor", "create state monitor sdkversion:" + sdkVersion);
        // Levels below LOLLIPOP (21) get the legacy monitor and levels above N_MR1 (25) get the
        // Oreo monitor. Levels 21 through 25 get the Lollipop monitor, so for example 24 maps to
        // Lollipop.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            this.monitor = new LegacyNetworkStateMonitor(context);
        } else if (sdkVersion > Build.VERSION_CODES.N_MR1) {
            this.monitor = new OreoNetworkStateMonitor(context);
        } else {
            this.monitor = new LollipopNetworkStateMonitor(context);
        }

    }

    @Override
    public void start() {
        // Start always stops the delegate first, so a repeated start begins from a stopped
        // monitor.
        this.stop();
        NetworkLog.logInfo("NXNetwork_Network_StateMonitor", "network state monitor start");
        this.monitor.start();
    }

    @Override
    public void stop() {
        NetworkLog.logInfo("NXNetwork_Network_StateMonitor", "network state monitor stop");
        this.monitor.stop();
    }
}
