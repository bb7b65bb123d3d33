/*
 * Replacement of the launch-task framework (an unserved SDK): the phases a launch task runs in,
 * in their order.
 */
package com.tencent.qqlive.module.launchtask.task;

public enum LoadType {
    AttachBase,
    AppCreate,
    AppCreated,
    FirstActivityCreate,
    Idle,
    IdleLow
}
