/*
 * Initializes the image loader in mini-game processes only, on a worker thread during AttachBase.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.imageloader.ImageLoaderInit;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;

public class ImageLoaderInitTask extends InitTask {

    public ImageLoaderInitTask() {
        // Only the MINI_GAME strategy is passed, so the main process does not use this task to
        // initialize the image loader.
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategyImpl.MINI_GAME);
    }

    @Override
    public boolean execute() {
        ImageLoaderInit.init();
        return true;
    }

}
