/*
 * Initialises QAPM through QAPMHelper with the application context at the AppCreate stage, using
 * the MainLooper thread strategy in the main process only. execute has no error path and always
 * returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.qapm.QAPMHelper;

public class QAPMInitTask extends InitTask {
    public QAPMInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // QAPM初始化
        QAPMHelper.init(SubmarineApplication.getAppContext());
        return true;
    }
}
