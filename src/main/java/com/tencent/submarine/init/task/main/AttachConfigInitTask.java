package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.player.reusepool.ReusePoolConfig;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.business.mvvm.attachable.ReusePlayer;

/**
 * Configures the feed autoplay attach module: the reuse pool that the feed proxies take their
 * players from makes each new pooled object a ReusePlayer around a new player.
 */
public class AttachConfigInitTask extends InitTask {

    public AttachConfigInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        ReusePoolConfig.getInstance().init(BasicApplication.getAppContext(), false)
                .setCreateReuseObjectListener((context, uiType, isDebug) ->
                        new ReusePlayer(PlayerManager.getInstance().createPlayer(context)));
        return true;
    }
}
