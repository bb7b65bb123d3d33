/*
 * Holds the domain-name resolution module's shared dependencies in static volatile fields that
 * other classes in the package read directly: the context, the logger, the thread proxy and the
 * result reporter. init must run before any code that reads sContext. The thread proxy and the
 * reporter start with built-in defaults, which only a non-null argument replaces. The logger is
 * always overwritten, even with null.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.content.Context;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IRequestResultReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 域名解析模块初始化：Context、日志、线程、上报
 */
public class VBDomainNameIPExchangerInnerInitTask {
    static volatile Context sContext;
    static volatile IVBExchangerLog sLog;
    /**
     * Default proxy: task work runs one job at a time, in submission order, on a single thread. IO
     * work goes to a cached pool that adds threads as needed.
     */
    static volatile IThreadProxy sThreadProxy = new IThreadProxy() {
        private final ExecutorService mTask = Executors.newSingleThreadExecutor();
        private final ExecutorService mIo = Executors.newCachedThreadPool();

        @Override
        public void execTask(Runnable runnable) {
            mTask.execute(runnable);
        }

        @Override
        public void execIo(Runnable runnable) {
            mIo.execute(runnable);
        }

        @Override
        public ExecutorService getTaskExecutor() {
            return mTask;
        }

        @Override
        public ExecutorService getIoExecutor() {
            return mIo;
        }
    };
    static volatile IRequestResultReport sReport = new RequestResultReportImpl();

    /**
     * A null context is rejected with IllegalArgumentException before any field is written, so a
     * failed call leaves the earlier values in place.
     */
    public static void init(Context context, IVBExchangerLog log, IThreadProxy threadProxy, IRequestResultReport report) {
        if (context == null) {
            throw new IllegalArgumentException("exchanger context is null");
        }
        // Stores the application context when getApplicationContext returns one, and otherwise
        // keeps the context that was passed in.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Registers the activity callbacks now, before activities start, so the started count is right.
        CommonLifeCycle.getInstance().isAppForeground();
        sLog = log;
        if (threadProxy != null) {
            sThreadProxy = threadProxy;
        }
        if (report != null) {
            sReport = report;
        }
    }
}
