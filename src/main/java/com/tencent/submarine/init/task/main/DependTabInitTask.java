/*
 * During AppCreated, on the main looper in the main process, asks the shared
 * TimeConsumingOptConfigManager to update its config and reports true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;

/**
 * Runs the work that waits for the remote (TAB) config.
 */
public class DependTabInitTask extends InitTask {

    public DependTabInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The manager is a singleton, so what it updates here is seen by every later reader of
        // getInstance().
        TimeConsumingOptConfigManager.getInstance().updateConfig();
        return true;
    }
}
