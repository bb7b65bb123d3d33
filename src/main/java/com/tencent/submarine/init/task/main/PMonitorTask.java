/*
 * Initialises the PMonitorManager singleton in the AttachBase phase, on the main looper in every
 * process. It passes the context held by Config and the current privacy agreement flag.
 * PMonitorHelperTask passes the flag again at AppCreated.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.privacy.PMonitorManager;

/**
 * Starts the privacy monitor first thing, with whether the user has already agreed.
 */
public class PMonitorTask extends InitTask {

    public PMonitorTask() {
        // ProcessStrategy.ALL is shared only with LifeCycleInitTask among these tasks, so every
        // process of the app starts the monitor.
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        PMonitorManager.getInstance().init(Config.getContext(), PrivacyVersionHelper.isAuthorized());
        return true;
    }
}
