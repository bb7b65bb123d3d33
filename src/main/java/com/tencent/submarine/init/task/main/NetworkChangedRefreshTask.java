package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

/**
 * Refreshes data when the network changes (after the privacy agreement).
 */
public class NetworkChangedRefreshTask extends InitTask {

    public NetworkChangedRefreshTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // No-op: the network-change refresh hook is an outside module, not in the tree.
        return true;
    }
}
