package com.tencent.submarine.crash;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Uploads the logs that were asked for on entering the app.
 */
public class EnterAppUploadLogTask extends InitTask {

    public EnterAppUploadLogTask() {
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The enter-app log upload is an outside module that this build does not carry, so there is
        // nothing to start; the task only records that it ran.
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": The enter-app log upload not present");
        return true;
    }
}
