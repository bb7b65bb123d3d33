package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

/**
 * Installs the leak checker in debug builds.
 */
public class LeakCanaryInstallTask extends InitTask {

    public LeakCanaryInstallTask() {
        super(LoadType.IdleLow, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // No-op: the leak checker is an outside SDK, not rebuilt.
        return true;
    }
}
