package com.tencent.qqlive.modules.vb.threadservice.export;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Receives the tasks a pool cannot take.
 */
public interface IVBRejectedExecutionHandler {
    void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor);
}
