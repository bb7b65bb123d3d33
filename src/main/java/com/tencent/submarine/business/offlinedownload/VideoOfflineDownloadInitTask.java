package com.tencent.submarine.business.offlinedownload;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

/**
 * Sets up the offline download manager (its service and listener) once the user has agreed to the
 * privacy terms.
 */
public class VideoOfflineDownloadInitTask extends InitTask {

    public VideoOfflineDownloadInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        OfflineDownloadManager.getInstance();
        return true;
    }
}
