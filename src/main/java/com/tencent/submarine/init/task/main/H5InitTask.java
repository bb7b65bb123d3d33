package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.webview.H5Helper;

/**
 * Starts the web view kernel off the main thread, once the user has agreed to the privacy terms
 * (PrivacyTask does it on agreement otherwise).
 */
public class H5InitTask extends InitTask {

    public H5InitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        if (PrivacyVersionHelper.isAuthorized()) {
            H5Helper.asyncInit();
        }
        return true;
    }
}
