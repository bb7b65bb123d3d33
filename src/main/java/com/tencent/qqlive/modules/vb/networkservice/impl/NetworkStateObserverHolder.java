/*
 * Keeps one process-wide NetworkStateObserver in a static field, and each setListener call
 * replaces the previous one.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public class NetworkStateObserverHolder {
    public static NetworkStateObserver listener;

    public static void setListener(NetworkStateObserver listener2) {
        listener = listener2;
    }

    public NetworkStateObserverHolder() {
    }
}
