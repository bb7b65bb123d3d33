/*
 * Calls RouteHelper.initRoute at the AppCreated stage with the MainLooper thread strategy in the
 * main process. execute has no failure branch and always returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.router.RouteHelper;

public class RouteInitTask extends InitTask {
    public RouteInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        RouteHelper.initRoute();
        return true;
    }
}
