/*
 * Launch task that calls the thread helper's static init at AttachBase on the main looper in all
 * processes, and always returns true.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.thread.SubmarineThreadHelper;

public class ThreadInitTask extends InitTask {

    public ThreadInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        SubmarineThreadHelper.init();
        return true;
    }
}
