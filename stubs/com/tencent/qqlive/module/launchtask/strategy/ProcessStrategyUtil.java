/*
 * Replacement of the launch-task framework (an unserved SDK): process filters by the suffix that
 * follows the package name in the process name (":services", ":mini...").
 */
package com.tencent.qqlive.module.launchtask.strategy;

import com.tencent.qqlive.module.launchtask.LaunchManager;

public class ProcessStrategyUtil {
    /** Runs in the process named package name + suffix. */
    public static IProcessStrategy eq(final String suffix) {
        return processName -> processName != null
                && processName.equals(LaunchManager.getInstance().getPackageName() + suffix);
    }

    /** Runs in each process whose name starts with package name + prefix. */
    public static IProcessStrategy start(final String prefix) {
        return processName -> processName != null
                && processName.startsWith(LaunchManager.getInstance().getPackageName() + prefix);
    }
}
