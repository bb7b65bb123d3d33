/*
 * Runs JCE work on threads the app supplies, one Runnable per call.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * JCE 任务执行线程池
 */
public interface IVBJCEExecutors {
    void execute(Runnable runnable);
}
