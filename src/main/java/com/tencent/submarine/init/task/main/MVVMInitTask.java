package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.MVVMInitHelper;

/**
 * Configures the feed MVVM framework.
 */
public class MVVMInitTask extends InitTask {

    public MVVMInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // Registers the feed cells' binding adapters, the page parser's sections and cells, and the
        // cells' click operations.
        MVVMInitHelper.init();
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": feed MVVM framework set up");
        return true;
    }
}
