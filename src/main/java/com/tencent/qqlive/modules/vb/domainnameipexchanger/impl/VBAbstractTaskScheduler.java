/*
 * Runs HttpStateRunnable tasks and plain runnables on a Handler bound to the looper that a
 * subclass supplies. Before reposting a task, it removes that task's earlier callbacks so that at
 * most one copy is pending.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.os.Handler;
import android.os.Looper;

abstract class VBAbstractTaskScheduler {

    private String TAG;

    protected Handler mH;

    public VBAbstractTaskScheduler() {
        mH = new Handler(generateLooper());
        TAG = this.getTag();
    }

    protected abstract Looper generateLooper();

    protected abstract String getTag();

    public void post(final HttpStateRunnable task) {
        // Only the caller that flips the task's flag from false to true posts it, so a task
        // already marked as running is not posted again.
        if (task.compareAndSet(false, true)) {
            mH.removeCallbacks(task);
            mH.post(task);
        } else {
            VBExchangerLog.i(TAG, "not post, task is running");
        }
    }

    public void postDelay(final HttpStateRunnable task, final int delayMillis) {

        // A delayed post only checks the flag; it does not set it.
        if (!task.isRunning()) {
            mH.removeCallbacks(task);
            mH.postDelayed(task, delayMillis);
        } else {
            VBExchangerLog.i(TAG, "not post delay, task is running");
        }
    }

    public void remove(final HttpStateRunnable task) {
        mH.removeCallbacks(task);
    }

    public void post(Runnable runnable) {
        mH.post(runnable);
    }
}
