/*
 * Prefetches mini game information at the AppCreated stage on a sub thread in the main process. It
 * does this by handing the application context to the MiniGameManager singleton's preload method.
 * Nothing here checks the preload's outcome, and execute returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.business.minigame.MiniGameManager;

public class MiniGamePreloadTask extends InitTask {
    public MiniGamePreloadTask() {
        super(LoadType.AppCreated, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        //预拉取游戏信息
        MiniGameManager.getInstance().preloadMiniGame(SubmarineApplication.getAppContext());
        return true;
    }
}
