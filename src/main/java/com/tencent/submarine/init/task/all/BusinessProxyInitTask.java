/*
 * Sets up the business proxy in the main, services, mini-game and xg_vip_service processes, with
 * an extra service-side step first where ProcHelper reports a service or mini process.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;
import com.tencent.submarine.proxy.BusinessProxyHelper;

public class BusinessProxyInitTask extends InitTask {

    public BusinessProxyInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN,
                ProcessStrategyImpl.SERVICES,
                ProcessStrategyImpl.MINI_GAME,
                ProcessStrategyImpl.XG_VIP_SERVICE);
    }

    @Override
    public boolean execute() {
        // The service-side setup runs before the common init, so init sees whatever it registers;
        // the main process takes only the common path.
        if (ProcHelper.isServiceProcess() || ProcHelper.isMiniProcess()) {
            BusinessProxyHelper.initInServiceProc();
        }
        BusinessProxyHelper.init();
        return true;
    }

}
