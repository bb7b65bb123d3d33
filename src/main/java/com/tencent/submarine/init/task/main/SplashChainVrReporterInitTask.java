/*
 * Marks the splash chain VR reporter by calling setVrInit on its shared INSTANCE. This runs at the
 * AppCreate stage with the MainLooper strategy in the main process, and execute always returns
 * true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainVrReporter;

public class SplashChainVrReporterInitTask extends InitTask {
    public SplashChainVrReporterInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        SplashChainVrReporter.INSTANCE.setVrInit();
        return true;
    }
}
