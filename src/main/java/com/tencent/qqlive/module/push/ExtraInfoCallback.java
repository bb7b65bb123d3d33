package com.tencent.qqlive.module.push;

/**
 * What the host tells the push module on demand: its device's OMG id, whether the user allows
 * push and operational push, and the small icon for notifications (0 for the app icon).
 */
public interface ExtraInfoCallback {
    String getOmgId();

    boolean isAllowPush();

    boolean isAllowOperatePush();

    int getNotificationSmallIcon();
}
