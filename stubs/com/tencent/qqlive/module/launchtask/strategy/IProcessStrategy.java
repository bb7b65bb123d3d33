/*
 * Replacement of the launch-task framework (an unserved SDK): decides by the full process name
 * whether a launch task runs in that process.
 */
package com.tencent.qqlive.module.launchtask.strategy;

public interface IProcessStrategy {
    boolean isRun(String processName);
}
