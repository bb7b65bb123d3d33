package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

/**
 * Updates the launcher shortcuts.
 */
public class ShortcutsUpdateTask extends InitTask {

    public ShortcutsUpdateTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // No-op: the shortcut updater is an outside module; ShortcutUtils adds shortcuts on demand.
        return true;
    }
}
