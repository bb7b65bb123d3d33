/*
 * Builds the Lottie module's configuration from framework services and hands it to
 * VBLottieInitTask.init. init assembles a VBLottieConfig whose executor is a cached thread pool
 * named LOTTIE_EXECUTOR, taken from the global thread service. Its logger forwards every call to
 * the global log service. Both services are looked up through RAApplicationContext's global
 * context, so that context must be ready before init is called.
 */
package com.tencent.qqlive.modules.vb.lottie.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.qqlive.modules.vb.lottie.adapter.IVBLottieLogger;
import com.tencent.qqlive.modules.vb.lottie.adapter.VBLottieConfig;
import com.tencent.qqlive.modules.vb.lottie.adapter.VBLottieInitTask;
import com.tencent.qqlive.modules.vb.threadservice.export.VBThreadPriority;
import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.util.concurrent.Executor;

public class VBLottieServiceInitTask {
    public static void init(@NonNull Context context){

        VBLottieConfig config = new VBLottieConfig.Builder(context)
                .setExecutor(createExecutor())
                .setLogger(createLogger())
                .build();
        VBLottieInitTask.init(config);
    }

    private static Executor createExecutor(){
        // Each call to init creates a new pool.
        IVBThreadService threadService = RAApplicationContext.getGlobalContext().getService(IVBThreadService.class);
        return threadService.newCacheThreadPool("LOTTIE_EXECUTOR", VBThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    private static IVBLottieLogger createLogger(){
        final IVBLogService logService = RAApplicationContext.getGlobalContext().getService(IVBLogService.class);
        return new IVBLottieLogger() {
            @Override
            public void d(String tag, String log) {
                logService.d(tag, log);
            }

            @Override
            public void d(String tag, String log, Throwable throwable) {
                // The debug and warning overloads that take a throwable append
                // throwable.toString() to the message text, so no stack trace reaches the log
                // service; only e forwards the throwable itself.
                logService.d(tag, log + ",exception:" + throwable.toString());
            }

            @Override
            public void w(String tag, String log) {
                logService.w(tag, log);
            }

            @Override
            public void w(String tag, String log, Throwable throwable) {
                logService.w(tag, log + ",exception:" + throwable.toString());

            }

            @Override
            public void e(String tag, String log, Throwable throwable) {
                logService.e(tag, log, throwable);
            }
        };
    }



}
