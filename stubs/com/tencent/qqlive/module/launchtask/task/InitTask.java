/*
 * Replacement of the launch-task framework (an unserved SDK): one launch task, with the phase it
 * runs in, its thread and the processes it runs in.
 */
package com.tencent.qqlive.module.launchtask.task;

import com.tencent.qqlive.module.launchtask.strategy.IProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;

public abstract class InitTask {
    private final LoadType mLoadType;
    private final ThreadStrategy mThreadStrategy;
    private final IProcessStrategy[] mProcessStrategies;

    /** A task that is only run inline by another one: attach-base, main looper, all processes. */
    protected InitTask() {
        this(LoadType.AttachBase, ThreadStrategy.MainLooper, com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy.ALL);
    }

    public InitTask(LoadType loadType, ThreadStrategy threadStrategy, IProcessStrategy... processStrategies) {
        mLoadType = loadType;
        mThreadStrategy = threadStrategy;
        mProcessStrategies = processStrategies == null ? new IProcessStrategy[0] : processStrategies;
    }

    /** Does the task's work; false when it did not succeed. */
    public abstract boolean execute();

    public LoadType getLoadType() {
        return mLoadType;
    }

    public ThreadStrategy getThreadStrategy() {
        return mThreadStrategy;
    }

    public IProcessStrategy[] getProcessStrategies() {
        return mProcessStrategies;
    }

    /** Whether one of the task's process filters takes this process. */
    public boolean isRunInProcess(String processName) {
        for (IProcessStrategy strategy : mProcessStrategies) {
            if (strategy != null && strategy.isRun(processName)) {
                return true;
            }
        }
        return false;
    }
}
