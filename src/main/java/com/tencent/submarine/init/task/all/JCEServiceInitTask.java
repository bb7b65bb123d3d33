/*
 * Initializes the JCE service configuration in every process, on the main looper during
 * AttachBase.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;

public class JCEServiceInitTask extends InitTask {

    public JCEServiceInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Runs synchronously on the main looper, so any JCE setup it performs is done before later
        // main-looper tasks in the same phase.
        JCEServiceConfigImpl.init();
        return true;
    }

}
