package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Refreshes data when the network changes (after the privacy agreement).
 */
public class NetworkChangedRefreshTask extends InitTask {

    public NetworkChangedRefreshTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The network refresh hook is an outside module that this build does not carry, so there is
        // nothing to start; the task only records that it ran.
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": The network refresh hook not present");
        return true;
    }
}
