package com.tencent.qqlive.utils;

import android.content.Context;

/**
 * Process-wide settings of the common utilities: the application context and whether the user
 * has agreed to the privacy protocol.
 */
public class UtilsConfig {
    private static Context sAppContext;
    private static volatile boolean sIsUserAgreePrivateProtocol;

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setIsUserArgeePrivateProtocol(boolean agree) {
        sIsUserAgreePrivateProtocol = agree;
    }

    public static boolean isUserAgreePrivateProtocol() {
        return sIsUserAgreePrivateProtocol;
    }
}
