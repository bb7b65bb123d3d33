/*
 * Picks one application lifecycle handler for the current process. The checks run in the order
 * main, service, mini. The first that matches wins, and a process that matches none gets the
 * handler for other processes.
 */
package com.tencent.submarine.application;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.submarine.application.aspect.AbstractApplicationAspect;
import com.tencent.submarine.application.aspect.MiniProcApplicationAspect;
import com.tencent.submarine.application.aspect.OtherProcApplicationAspect;
import com.tencent.submarine.application.aspect.ServiceProcApplicationAspect;
import com.tencent.submarine.application.aspect.UIProcApplicationAspect;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;

class ApplicationAspectCreator {
    /**
     * Never returns null, since every branch constructs a handler.
     */
    @NonNull
    public static AbstractApplicationAspect createApplicationAspect(Application applicationContext) {
        if (ProcHelper.isMainProc()) {
            return new UIProcApplicationAspect(applicationContext);
        } else if (ProcHelper.isServiceProcess()) {
            return new ServiceProcApplicationAspect(applicationContext);
        } else if (ProcHelper.isMiniProcess()) {
            return new MiniProcApplicationAspect(applicationContext);
        } else {
            return new OtherProcApplicationAspect(applicationContext);
        }
    }
}
