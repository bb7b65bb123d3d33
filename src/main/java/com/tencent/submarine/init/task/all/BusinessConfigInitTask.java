/*
 * Initializes business configuration during AttachBase on the main looper, in the main process
 * plus the services and mini-game processes.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.config.BusinessConfigHelp;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;

public class BusinessConfigInitTask extends InitTask {

    public BusinessConfigInitTask() {
        // The xg_vip_service process is not listed, so business config is not initialized there.
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN, ProcessStrategyImpl.SERVICES,
                ProcessStrategyImpl.MINI_GAME);
    }

    @Override
    public boolean execute() {
        BusinessConfigHelp.init();
        return true;
    }

}
