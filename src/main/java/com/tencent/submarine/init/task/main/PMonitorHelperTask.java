/*
 * During AppCreated, on the main looper in the main process, reads
 * PrivacyVersionHelper.isAuthorized and passes it to PMonitorManager.setPrivacyToPMonitor.
 * PMonitorTask already gave the monitor this flag at AttachBase; this call passes the flag's value
 * at AppCreated, whether true or false.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.privacy.PMonitorManager;

/**
 * Tells the privacy monitor that the user has agreed.
 */
public class PMonitorHelperTask extends InitTask {

    public PMonitorHelperTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The flag is read at the moment this task runs, not cached from the earlier AttachBase
        // call.
        PMonitorManager.getInstance().setPrivacyToPMonitor(PrivacyVersionHelper.isAuthorized());
        return true;
    }
}
