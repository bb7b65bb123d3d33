// Login SDK replacement (stand-in): the configuration that the app hands to the atomic login service.
package com.tencent.qqlive.modules.vb.loginservice;

/** Takes the app's login configuration; the sign-in stand-in signs in without it, so it is only kept. */
public final class VBLoginServiceInitTask {
    private static volatile IVBLoginConfig sConfig;

    private VBLoginServiceInitTask() {
    }

    public static void doConfig(IVBLoginConfig config) {
        sConfig = config;
    }
}
