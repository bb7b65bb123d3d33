/*
 * Process-wide singleton that forwards task work, IO work and executor lookups to the thread proxy
 * held by VBDomainNameIPExchangerInnerInitTask.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import java.util.concurrent.ExecutorService;

class ThreadManager implements IThreadProxy {

    private IThreadProxy mThreadService;

    public static ThreadManager getInstance() {
        return ThreadManager.SingleInstance.sInstance;
    }

    private ThreadManager() {
        // The proxy is read only once, when getInstance first loads the holder class. sThreadProxy
        // must therefore be set before that first call, and later assignments to it are not seen.
        mThreadService = VBDomainNameIPExchangerInnerInitTask.sThreadProxy;
    }

    @Override
    public void execTask(Runnable runnable) {
        mThreadService.execTask(runnable);
    }

    @Override
    public void execIo(Runnable runnable) {
        mThreadService.execIo(runnable);
    }

    @Override
    public ExecutorService getTaskExecutor() {
        return mThreadService.getTaskExecutor();
    }

    @Override
    public ExecutorService getIoExecutor() {
        return mThreadService.getIoExecutor();
    }

    private static final class SingleInstance {
        private static final ThreadManager sInstance = new ThreadManager();
    }
}
