/*
 * Initializes logging in every process during AttachBase on the main looper, choosing synchronous
 * or asynchronous setup from a config flag.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLogConfig;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;

public class LoggerInitTask extends InitTask {

    public LoggerInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // The flag is read before logging is configured, so this decision cannot itself be logged
        // through QQLiveLog.
        boolean isAsyncInit = TimeConsumingOptConfigManager.getInstance().allowLoggerAsyncInit();
        // Passes the debug state and the async flag; the third argument is always true here.
        QQLiveLogConfig.initLog(Config.isDebug(), isAsyncInit, true);
        if (isAsyncInit) {
            // Tags the launch record so launches with async logger setup can be told apart from
            // synchronous ones.
            LaunchMonitor.getInstance().addTag("allow_logger_async");
        }
        return true;
    }

}
