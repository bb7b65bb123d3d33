/*
 * Runs the red-line report at IdleLow on a worker thread in the main process only. It logs first,
 * then passes the context from the injected Config, and always returns true.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.redline.RedLineReport;

public class RedLineReportInitTask extends InitTask {

    public RedLineReportInitTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        QQLiveLog.i("RedLineReport", "task execute.");
        RedLineReport.report(Config.getContext());
        return true;
    }
}
