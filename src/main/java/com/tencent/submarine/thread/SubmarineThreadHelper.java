/*
 * Installs, once per process, a thread proxy on the app-level ThreadManager that forwards all four
 * of its calls to the IO and task pools of the shared qqlive ThreadManager singleton.
 */
package com.tencent.submarine.thread;

import com.tencent.submarine.basic.basicapi.thread.IThreadProxy;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;

import java.util.concurrent.ExecutorService;

/**
 * Gives the app's ThreadManager its IO and task pools: those of the common thread manager.
 */
public class SubmarineThreadHelper {
    private static volatile boolean sInited;

    /**
     * The synchronized method plus the flag means repeated or concurrent calls install only one
     * proxy.
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        // The flag is set before the proxy is installed, so if installing throws, later calls
        // return without retrying.
        sInited = true;
        // Taken once here; each proxy call goes to this same instance.
        final com.tencent.qqlive.utils.ThreadManager pools = com.tencent.qqlive.utils.ThreadManager.getInstance();
        ThreadManager.getInstance().setThreadProxy(new IThreadProxy() {
            @Override
            public void execIo(Runnable runnable) {
                pools.execIo(runnable);
            }

            @Override
            public void execTask(Runnable runnable) {
                pools.execTask(runnable);
            }

            @Override
            public ExecutorService getIoExecutor() {
                return pools.getIoExecutor();
            }

            @Override
            public ExecutorService getTaskExecutor() {
                return pools.getTaskExecutor();
            }
        });
    }
}
