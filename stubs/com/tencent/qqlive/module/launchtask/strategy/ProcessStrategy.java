/*
 * Replacement of the launch-task framework (an unserved SDK): the built-in process filters, the
 * main process (named as the package) and all processes.
 */
package com.tencent.qqlive.module.launchtask.strategy;

import com.tencent.qqlive.module.launchtask.LaunchManager;

public enum ProcessStrategy implements IProcessStrategy {
    MAIN,
    ALL;

    @Override
    public boolean isRun(String processName) {
        if (this == ALL) {
            return true;
        }
        return processName != null && processName.equals(LaunchManager.getInstance().getPackageName());
    }
}
