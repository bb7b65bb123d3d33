/*
 * Calls H5Helper.synInit at the AppCreate load stage with the MainLooper thread strategy in the
 * main process. execute has no failure branch and always returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.webview.H5Helper;

public class H5SyncInitTask extends InitTask {
    public H5SyncInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        H5Helper.synInit();
        return true;
    }
}
