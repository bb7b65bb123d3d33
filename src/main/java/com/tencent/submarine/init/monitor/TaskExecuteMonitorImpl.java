/*
 * Logs and times each startup-task callback from the launch-task scheduler. The await and
 * dispatcher callbacks only write log lines. onPreExecute and onAfterExecute log the task and, in
 * the main process only, mark its start and end in LaunchMonitor so startup time can be measured
 * per task. The start and end marks depend on the scheduler calling onPreExecute before
 * onAfterExecute for the same task.
 */
package com.tencent.submarine.init.monitor;

import com.tencent.qqlive.module.launchtask.TaskExecuteMonitor;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;

public class TaskExecuteMonitorImpl implements TaskExecuteMonitor {

    private static final String TAG = "TaskExecuteMonitorImpl";

    @Override
    public void onAwaitStart() {
        QQLiveLog.i(TAG, "onAwaitStart");
    }

    @Override
    public void onAwaitEnd() {
        QQLiveLog.i(TAG, "onAwaitEnd");
    }

    @Override
    public void onFinishDispatcher(LoadType loadType, ThreadStrategy threadStrategy) {
        QQLiveLog.i(TAG, "onFinishDispatcher >>> loadType = " + loadType.name() + ", threadStrategy = " + threadStrategy.name());
    }

    @Override
    public void onPreExecute(InitTask initTask) {
        // The simple class name is the key for LaunchMonitor, so taskStart here and taskEnd in
        // onAfterExecute must build the same string; two tasks of one class would share a key.
        String taskName = initTask.getClass().getSimpleName();
        // Builds e.g. "BeaconInitTask:AttachBase:MainLooper" from the task's class, load type and
        // thread strategy, for logging only.
        String taskInfo = taskName + ":" + initTask.getLoadType().name() + ":" + initTask.getThreadStrategy().name();
        // Launch timing is recorded only in the main process; other processes just log.
        if (ProcHelper.isMainProc()) {
            LaunchMonitor.getInstance().taskStart(taskName);
        }
        QQLiveLog.i(TAG, taskInfo + "==>onPreExecute");
    }

    @Override
    public void onAfterExecute(InitTask initTask) {
        String taskName = initTask.getClass().getSimpleName();
        // Built the same way as in onPreExecute so the two log lines for one task can be matched.
        String taskInfo = taskName + ":" + initTask.getLoadType().name() + ":" + initTask.getThreadStrategy().name();
        if (ProcHelper.isMainProc()) {
            LaunchMonitor.getInstance().taskEnd(taskName);
        }
        QQLiveLog.i(TAG, taskInfo + "==>onAfterExecute");
    }
}
