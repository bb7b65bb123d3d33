package com.tencent.tads.splash;

/**
 * Switches of the splash SDK set by the host.
 */
public class SplashConfigure {
    /** Whether the landing page may offer sharing (off unless the host turns it on). */
    public static boolean enableSdkLandingPageShare = false;
}
