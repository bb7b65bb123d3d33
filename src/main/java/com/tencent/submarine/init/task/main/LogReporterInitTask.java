/*
 * Starts two log helpers on a worker thread during AppCreated in the main process, each given the
 * application context: LogReporterHelper first, then TDDiagHelper.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.log.LogReporterHelper;
import com.tencent.submarine.log.TDDiagHelper;

/**
 * Starts the log upload service.
 */
public class LogReporterInitTask extends InitTask {

    public LogReporterInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // Both inits run one after the other on the same thread, so an exception from this one
        // would skip TDDiagHelper.init.
        LogReporterHelper.init(BasicApplication.getAppContext());
        TDDiagHelper.init(BasicApplication.getAppContext());
        return true;
    }
}
