package com.tencent.submarine.basic.injector.proxy;

import java.util.concurrent.Executor;

/**
 * The thread proxy before one is injected: runs work inline on the calling thread and loops
 * nothing.
 */
public class ThreadProxyEmpty implements ThreadProxy {
    @Override
    public void computation(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void io(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void ioLowPriority(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void loop(Runnable runnable, long intervalTime) {
    }

    @Override
    public Executor getExecutor(int nThreads) {
        return Runnable::run;
    }
}
