/*
 * Maps the injected thread interface onto SubmarineThreadManager: computation work goes to the
 * task pool, both IO kinds go to the same IO pool, and loops run on the common handler thread.
 */
package com.tencent.submarine.basic.basicapi.thread;

import com.tencent.submarine.basic.injector.proxy.ThreadProxy;

import java.util.concurrent.Executor;

/**
 * The app's threads as the injected ThreadProxy: IO and task pools and the common handler thread.
 */
public class SubmarineThreadProxy implements ThreadProxy {
    @Override
    public void computation(Runnable runnable) {
        SubmarineThreadManager.getInstance().execTask(runnable);
    }

    @Override
    public void io(Runnable runnable) {
        SubmarineThreadManager.getInstance().execIo(runnable);
    }

    @Override
    public void ioLowPriority(Runnable runnable) {
        SubmarineThreadManager.getInstance().execIo(runnable);
    }

    @Override
    public void loop(Runnable runnable, long intervalTime) {
        // The first run is posted with no delay. Each run then reposts this same runnable after
        // intervalTime, so the gap counts from the end of one run, and a run that throws is not
        // reposted.
        SubmarineThreadManager.getInstance().postHandlerThreadDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                SubmarineThreadManager.getInstance().postHandlerThreadDelayed(this, intervalTime);
            }
        }, 0);
    }

    @Override
    public Executor getExecutor(int nThreads) {
        return com.tencent.qqlive.utils.ThreadManager.getInstance().getIoExecutor();
    }
}
