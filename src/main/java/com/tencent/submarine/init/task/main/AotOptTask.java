package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Starts the ahead-of-time compile optimisation.
 */
public class AotOptTask extends InitTask {

    public AotOptTask() {
        super(LoadType.AppCreated, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The AOT optimiser is an outside module that this build does not carry, so there is
        // nothing to start; the task only records that it ran.
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": The AOT optimiser not present");
        return true;
    }
}
