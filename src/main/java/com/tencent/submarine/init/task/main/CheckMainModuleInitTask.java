package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

/**
 * Checks the main modules.
 */
public class CheckMainModuleInitTask extends InitTask {

    public CheckMainModuleInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // No-op: the module checker is an outside SDK, not rebuilt.
        return true;
    }
}
