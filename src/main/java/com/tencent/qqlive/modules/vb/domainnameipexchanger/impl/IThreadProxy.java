/*
 * Supplies the module's two executors, one for tasks and one for IO, both directly and through
 * methods that run a Runnable on them.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import java.util.concurrent.ExecutorService;

/**
 * 域名解析模块的线程
 */
public interface IThreadProxy {
    void execTask(Runnable runnable);

    void execIo(Runnable runnable);

    ExecutorService getTaskExecutor();

    ExecutorService getIoExecutor();
}
