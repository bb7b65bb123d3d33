package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.webview.webclient.webapp.WebAppManager;

/**
 * Asks for the offline H5 packages at start and refreshes them each time the app comes back to the
 * foreground.
 */
public class WebAppManagerStartTask extends InitTask {

    public WebAppManagerStartTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        WebAppManager.get().registerLifeCycle();
        WebAppManager.get().requestWebAppInfo(WebAppManager.SOURCE_START);
        return true;
    }
}
