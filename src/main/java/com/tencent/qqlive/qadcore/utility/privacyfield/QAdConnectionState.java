package com.tencent.qqlive.qadcore.utility.privacyfield;

/**
 * The device's connection as the ad code tells it apart: none, Wi-Fi or mobile.
 */
public enum QAdConnectionState {
    DISCONNECT,
    WIFI,
    MOBILE
}
