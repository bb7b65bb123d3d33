/*
 * Adds three process filters beyond the library's built-in ProcessStrategy values, so a task can
 * name them in its constructor to run in those processes. Each constant delegates isRun to a
 * matcher built once from ProcessStrategyUtil with a fixed process-name fragment.
 */
package com.tencent.submarine.init.strategy;

import com.tencent.qqlive.module.launchtask.strategy.IProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategyUtil;

public enum ProcessStrategyImpl implements IProcessStrategy {

    //服务进程
    SERVICES,
    //次服务进程
    XG_VIP_SERVICE,
    MINI_GAME;

    //服务进程
    private static final IProcessStrategy SERVICES_STRATEGY = ProcessStrategyUtil.eq(":services");
    //次服务进程
    private static final IProcessStrategy XG_VIP_SERVICE_STRATEGY = ProcessStrategyUtil.eq(":xg_vip_service");
    /**
     * Built with start rather than eq, so it is meant to match a family of processes sharing this
     * name fragment, not one name.
     */
    private static final IProcessStrategy MINI_GAME_STRATEGY = ProcessStrategyUtil.start(":mini");

    @Override
    public boolean isRun(String processName) {
        // Each of the three constants has its own case; the default branch returns false for any
        // constant added later without a case.
        switch (this) {
            case SERVICES:
                return SERVICES_STRATEGY.isRun(processName);
            case XG_VIP_SERVICE:
                return XG_VIP_SERVICE_STRATEGY.isRun(processName);
            case MINI_GAME:
                return MINI_GAME_STRATEGY.isRun(processName);
            default:
                return false;
        }
    }

}
