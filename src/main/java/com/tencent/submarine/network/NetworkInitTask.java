package com.tencent.submarine.network;

import android.app.Application;

import com.tencent.qqlive.modules.vb.netstate.impl.VBDefaultNetLog;
import com.tencent.qqlive.modules.vb.netstate.impl.VBNetInitConfig;
import com.tencent.qqlive.modules.vb.netstate.impl.VBNetStateInnerInitTask;
import com.tencent.submarine.basic.injector.Config;

/**
 * The basic network layer: the net-state module gets the application (its connectivity listeners
 * hang on it) and its log.
 */
public class NetworkInitTask {
    public static void init() {
        VBNetStateInnerInitTask.init(new VBNetInitConfig.Builder()
                .application((Application) Config.getContext())
                .netLog(new VBDefaultNetLog())
                .build());
    }
}
