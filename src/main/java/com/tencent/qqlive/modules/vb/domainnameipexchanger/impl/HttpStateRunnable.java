/*
 * A Runnable that is its own running flag: run calls execute and clears the flag in finally, even
 * when execute throws; the flag is set by the code that posts it.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带运行标记的任务：post 时置位，run 结束时复位
 */
abstract class HttpStateRunnable extends AtomicBoolean implements Runnable {
    boolean isRunning() {
        return get();
    }

    @Override
    public final void run() {
        try {
            execute();
        } finally {
            set(false);
        }
    }

    protected abstract void execute();
}
