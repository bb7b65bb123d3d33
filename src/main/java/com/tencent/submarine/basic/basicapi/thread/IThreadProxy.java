package com.tencent.submarine.basic.basicapi.thread;

import java.util.concurrent.ExecutorService;

/**
 * The pools that ThreadManager hands IO and task work to.
 */
public interface IThreadProxy {
    void execIo(Runnable runnable);

    void execTask(Runnable runnable);

    ExecutorService getIoExecutor();

    ExecutorService getTaskExecutor();
}
