/*
 * Initialises remote config at AttachBase on the main looper in the main process. It then
 * registers DependTabInitTask with KeyPointManager to run on the take_tab key point.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.init.task.main.DependTabInitTask;
import com.tencent.submarine.remoteconfig.RemoteConfigHelper;
import com.tencent.submarine.rmonitor.point.KeyPointManager;

public class RemoteConfigInitTask extends InitTask {

    public RemoteConfigInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        RemoteConfigHelper.init();
        // DependTabInitTask is built and its execute is called directly inside the callback, and
        // the callback drops its boolean result.
        KeyPointManager.getInstance().doTaskByKeyPoint("take_tab", () -> new DependTabInitTask().execute());
        return true;
    }
}
