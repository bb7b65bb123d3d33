package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.component.system.AppBrightnessController;

/**
 * Registers the app brightness observer with the application context, only in the main process and
 * on the main looper during AttachBase.
 */
public class BrightnessManagerInitTask extends InitTask {

    public BrightnessManagerInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // Uses the application context rather than an activity context, so the observer is not
        // bound to any one screen.
        AppBrightnessController.INSTANCE.initObserver(BasicApplication.getAppContext());
        return true;
    }

}
