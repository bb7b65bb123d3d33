/*
 * Calls startListen on the VBNetStateManager singleton on the main looper in the main process, so
 * watching the network state begins only when the first activity is created.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.qqlive.modules.vb.netstate.impl.VBNetStateManager;

/**
 * Starts watching the mobile network state.
 */
public class MobileNetworkStateInitTask extends InitTask {

    public MobileNetworkStateInitTask() {
        // FirstActivityCreate defers this work past application start to the creation of the first
        // activity.
        super(LoadType.FirstActivityCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        VBNetStateManager.getInstance().startListen();
        return true;
    }
}
