/*
 * Replacement of the launch-task framework (an unserved SDK): the thread a launch task runs on.
 */
package com.tencent.qqlive.module.launchtask.strategy;

public enum ThreadStrategy {
    MainLooper,
    SubThread
}
