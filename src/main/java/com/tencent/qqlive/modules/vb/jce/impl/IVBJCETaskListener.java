/*
 * Told when a task with a given request id begins, together with the task itself, and when it
 * finishes, given only the id.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 任务开始与结束
 */
interface IVBJCETaskListener {
    void onTaskBegin(int requestId, VBJCETask task);

    void onTaskFinish(int requestId);
}
