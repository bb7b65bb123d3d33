/*
 * Starts downloader v2 in the AttachBase phase, on the main looper in the main process. It passes
 * the context held by Config and a new SubmarineThreadProxy, which supplies the threads that
 * download commands run on.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadProxy;
import com.tencent.submarine.basic.download.v2.DownloadV2Module;
import com.tencent.submarine.basic.injector.Config;

/**
 * Starts the download module (downloader v2): its commands run on the app's IO threads.
 */
public class DownloadModuleInitTask extends InitTask {

    public DownloadModuleInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // Config.getContext is used because AttachBase runs before getApplicationContext() is set,
        // as LifeCycleInitTask notes.
        DownloadV2Module.init(Config.getContext(), new SubmarineThreadProxy());
        return true;
    }
}
