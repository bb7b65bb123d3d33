package com.tencent.qqlive.modules.vb.threadservice.service;

import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;

import java.util.concurrent.ExecutorService;

/**
 * The app's thread pools: a shared IO pool, a shared task pool, and named pools made on demand.
 */
public interface IVBThreadService {
    void execIOTask(Runnable runnable);

    void execTask(Runnable runnable);

    ExecutorService getIoExecutorService();

    ExecutorService getTaskExecutorService();

    ExecutorService newSingleThreadPool(String name, VBThreadPriority priority);

    ExecutorService newCacheThreadPool(String name, VBThreadPriority priority);
}
