package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;

/**
 * Requests the splash preload (index, orders and their materials) off the main thread for the next
 * launch, after the privacy agreement: no ad request goes out before it.
 */
public class QAdSplashPreloadTask extends InitTask {
    public QAdSplashPreloadTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        QAdThreadManager.INSTANCE.execIo(() -> SplashAdPreloadModel.getInstance().refresh());
        return true;
    }
}
