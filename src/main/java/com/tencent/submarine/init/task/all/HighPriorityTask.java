/*
 * Runs AsyncPreTaskHelper's priority work in every process, on the main looper at AttachBase, with
 * the context from Config.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.init.manager.AsyncPreTaskHelper;

public class HighPriorityTask extends InitTask {

    public HighPriorityTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Because this runs on the main looper, the priority work must return quickly or it delays
        // startup in every process.
        AsyncPreTaskHelper.doPriorityWork(Config.getContext());
        return true;
    }

}
