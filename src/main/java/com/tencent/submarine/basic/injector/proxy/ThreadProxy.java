package com.tencent.submarine.basic.injector.proxy;

import java.util.concurrent.Executor;

/**
 * Threads as injected by the app.
 */
public interface ThreadProxy {
    void computation(Runnable runnable);

    void io(Runnable runnable);

    void ioLowPriority(Runnable runnable);

    /** Runs the runnable now and then every intervalTime ms. */
    void loop(Runnable runnable, long intervalTime);

    Executor getExecutor(int nThreads);
}
