/*
 * Gives the APM service, looked up through RAFT, the application context. It runs during AppCreate
 * on the main looper in the main process, then logs under the InitTask tag and reports true. The
 * same service gets its config from ApmServiceStartTask in the same phase.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.qqlive.modules.vb.apm.service.IVBApmService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Prepares the APM service.
 */
public class ApmServicePreInitTask extends InitTask {

    public ApmServicePreInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // RAFT.get resolves the service by its interface, so this task never refers to the class
        // that implements it.
        RAFT.get(IVBApmService.class).preInit(BasicApplication.getAppContext());
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": APM service prepared");
        return true;
    }
}
