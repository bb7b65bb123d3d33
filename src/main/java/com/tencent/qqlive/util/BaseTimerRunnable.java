package com.tencent.qqlive.util;

/**
 * A runnable that, once started on a thread, prepares and then does its repeated work every
 * period() milliseconds until stopped.
 */
public abstract class BaseTimerRunnable implements Runnable {
    private volatile boolean mRunning;

    protected abstract int period();

    protected abstract void doPreparation();

    protected abstract void doRepeatedWork();

    public boolean isRunning() {
        return mRunning;
    }

    /** Ends the loop after the current round. */
    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        mRunning = true;
        doPreparation();
        while (mRunning) {
            try {
                Thread.sleep(period());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            if (mRunning) {
                doRepeatedWork();
            }
        }
        mRunning = false;
    }
}
