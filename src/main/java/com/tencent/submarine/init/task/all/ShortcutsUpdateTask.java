package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Updates the launcher shortcuts.
 */
public class ShortcutsUpdateTask extends InitTask {

    public ShortcutsUpdateTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The shortcut updater is an outside module that this build does not carry, so there is
        // nothing to start; the task only records that it ran.
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": The shortcut updater not present");
        return true;
    }
}
