package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Starts the memory monitor.
 */
public class MemoryMonitorInitTask extends InitTask {

    public MemoryMonitorInitTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The memory monitor is an outside module that this build does not carry, so there is
        // nothing to start; the task only records that it ran.
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": The memory monitor not present");
        return true;
    }
}
