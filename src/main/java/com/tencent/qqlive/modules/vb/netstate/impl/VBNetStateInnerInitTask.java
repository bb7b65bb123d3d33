/*
 * Checks the init config and publishes its values to package-wide static state. The Application
 * and phone-state flag go into static fields, and the log is installed into VBNetLog. A null
 * config, log or Application throws IllegalArgumentException.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.app.Application;

public final class VBNetStateInnerInitTask {

    static Application sApplication;
    static boolean sDisableReadPhoneState;

    public static void init(VBNetInitConfig initConfig) {
        if (initConfig == null) {
            throw new IllegalArgumentException("VBNetStateInnerInitTask,init config is null ");
        }

        if (initConfig.getNetLog() == null) {
            throw new IllegalArgumentException("VBNetStateInnerInitTask netLog is null ");
        }

        if (initConfig.getApplication() == null) {
            throw new IllegalArgumentException("VBNetStateInnerInitTask application is null ");
        }

        // These assignments come only after all three checks pass, so a rejected config leaves the
        // earlier static state unchanged.
        sApplication = initConfig.getApplication();
        VBNetLog.setNetLog(initConfig.getNetLog());
        sDisableReadPhoneState = initConfig.disableReadPhoneState();
    }
}
