/*
 * Launch task that calls VectorLayoutHelper.init() in the main process on the main looper at the
 * IdleLow load stage; once init returns it reports success, so the scheduler treats the step as
 * done.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.business.vectorlayout.VectorLayoutHelper;

/**
 * Starts the vector-layout engine.
 */
public class VectorLayoutInitTask extends InitTask {

    public VectorLayoutInitTask() {
        super(LoadType.IdleLow, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        VectorLayoutHelper.init();
        return true;
    }
}
