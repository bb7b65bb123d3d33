package com.tencent.qqlive.qadsplash.dynamic.animation;

import android.os.Handler;
import android.os.Looper;

/**
 * A timed step of a dynamic-render ad (an animation to start, say), named by the id the template's
 * actions use: once scheduled it runs on the main thread after its delay, once per schedule.
 */
public abstract class AbsQAdDrTimerTask {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private long mDelayMs;
    private final Runnable mRunnable = this::onRun;

    /** The id the template's actions name this task by. */
    public abstract String getId();

    protected abstract void onRun();

    public void setDelay(long delayMs) {
        mDelayMs = Math.max(0, delayMs);
    }

    public long getDelay() {
        return mDelayMs;
    }

    /** Runs the task after its delay (a pending run is replaced). */
    public void schedule() {
        HANDLER.removeCallbacks(mRunnable);
        HANDLER.postDelayed(mRunnable, mDelayMs);
    }

    public void cancel() {
        HANDLER.removeCallbacks(mRunnable);
    }

    /** The template's action for this task arrived with its delay: the task is scheduled. */
    protected void onAction(long delayMs) {
        setDelay(delayMs);
        schedule();
    }
}
