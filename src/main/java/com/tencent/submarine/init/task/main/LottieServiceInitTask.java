/*
 * Passes the context held by Config to VBLottieServiceInitTask.init during AppCreate, on the main
 * looper in the main process, and reports true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.qqlive.modules.vb.lottie.service.VBLottieServiceInitTask;
import com.tencent.submarine.basic.injector.Config;

/**
 * Starts the lottie service.
 */
public class LottieServiceInitTask extends InitTask {

    public LottieServiceInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // Only the static init is called here; VBLottieServiceInitTask itself is not handed to the
        // launch framework by this task.
        VBLottieServiceInitTask.init(Config.getContext());
        return true;
    }
}
