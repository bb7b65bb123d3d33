/*
 * Installs a SimpleTracer backend at AttachBase on the main looper in the main, SERVICES and
 * MINI_GAME processes, routing trace output into QQLiveLog.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.DefaultTrace;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;

public class SimpleTracerInitTask extends InitTask {

    public SimpleTracerInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN,
                ProcessStrategyImpl.SERVICES, ProcessStrategyImpl.MINI_GAME);
    }

    @Override
    public boolean execute() {
        // Debug messages go to QQLiveLog.d and release messages to QQLiveLog.i, both under getTag;
        // Config.isDebug is read once here and passed as the debug flag.
        SimpleTracer.init(new DefaultTrace() {
            @Override
            public void logDebug(String message) {
                QQLiveLog.d(getTag(), message);
            }

            @Override
            public void logRelease(String message) {
                QQLiveLog.i(getTag(), message);
            }
        }, Config.isDebug());
        return true;
    }
}
