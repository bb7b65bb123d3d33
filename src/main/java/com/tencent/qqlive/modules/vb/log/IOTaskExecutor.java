/*
 * Interface that accepts a Runnable to be run as an I/O task.
 */
package com.tencent.qqlive.modules.vb.log;

public interface IOTaskExecutor {
    void execIOTask(Runnable runnable);
}
