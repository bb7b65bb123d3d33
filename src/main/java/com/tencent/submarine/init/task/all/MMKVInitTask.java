/*
 * Launch task that initialises the key-value store helper with the current process name, at the
 * AttachBase stage on the main looper in every process, and always returns true.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.kvimpl.SubmarineKVHelper;

public class MMKVInitTask extends InitTask {

    public MMKVInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Passes the name of whichever process runs the task, since ProcessStrategy.ALL schedules
        // it in each one.
        SubmarineKVHelper.init(ProcHelper.getProcName());
        return true;
    }
}
