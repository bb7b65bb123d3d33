// Login SDK replacement (stand-in): the configuration that the app hands to the atomic login service.
package com.tencent.qqlive.modules.vb.loginservice;

/** The service's defaults for what a config leaves to it: its own refresh schedule, no QUIC, no quick login. */
public final class VBLoginConfigDefaults {
    private VBLoginConfigDefaults() {
    }

    public static IVBLoginRefreshSchedule getRefreshSchedule(IVBLoginConfig config) {
        return new IVBLoginRefreshSchedule() { };
    }

    public static boolean isUseQUIC(IVBLoginConfig config) {
        return false;
    }

    public static boolean isUseQuickLogin(IVBLoginConfig config) {
        return false;
    }
}
