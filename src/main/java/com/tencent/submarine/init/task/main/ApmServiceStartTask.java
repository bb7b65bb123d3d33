/*
 * Builds an ApmConfig holding the application context and the app's version name. It passes that
 * config to the APM service from RAFT, together with the string "default", on a worker thread
 * during AppCreate in the main process. The same service's preInit call comes from
 * ApmServicePreInitTask.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.qqlive.modules.vb.apm.service.ApmConfig;
import com.tencent.qqlive.modules.vb.apm.service.IVBApmService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Starts the APM service.
 */
public class ApmServiceStartTask extends InitTask {

    public ApmServiceStartTask() {
        super(LoadType.AppCreate, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // No monitor config is delivered to this build, so the service is handed an empty one and starts
        // no monitor.
        ApmConfig config = new ApmConfig();
        config.setContext(BasicApplication.getAppContext());
        // The version name is read from DeviceUtil at run time, not taken from a constant.
        config.setAppVersion(DeviceUtil.getVersionName());
        // Only the context and the version name set above are carried in the config; "default" is
        // passed as given.
        RAFT.get(IVBApmService.class).start(config, "default");
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": APM service handed its config");
        return true;
    }
}
