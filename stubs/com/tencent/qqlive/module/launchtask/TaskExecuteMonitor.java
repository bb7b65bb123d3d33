/*
 * Replacement of the launch-task framework (an unserved SDK): callbacks around each task and each
 * dispatched phase.
 */
package com.tencent.qqlive.module.launchtask;

import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

public interface TaskExecuteMonitor {
    void onAwaitStart();

    void onAwaitEnd();

    void onFinishDispatcher(LoadType loadType, ThreadStrategy threadStrategy);

    void onPreExecute(InitTask initTask);

    void onAfterExecute(InitTask initTask);
}
