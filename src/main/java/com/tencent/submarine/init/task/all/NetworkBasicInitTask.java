/*
 * Launch task that calls the network module's static init at AttachBase on the main looper in all
 * processes, keeps no state of its own and always returns true.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.network.NetworkInitTask;

public class NetworkBasicInitTask extends InitTask {

    public NetworkBasicInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        NetworkInitTask.init();
        return true;
    }
}
