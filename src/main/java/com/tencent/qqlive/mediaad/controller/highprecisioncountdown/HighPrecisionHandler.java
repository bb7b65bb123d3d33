/*
 * Runs work at a coarser interval than the shared high-precision timer. The timer calls
 * checkDoRepeatedWork on every tick, and the call reaches doRepeatedWork only once every mMaxIndex
 * ticks.
 */
package com.tencent.qqlive.mediaad.controller.highprecisioncountdown;

import androidx.annotation.CallSuper;

import com.tencent.qqlive.qadutils.QAdLog;

public abstract class HighPrecisionHandler {
    protected final String mTag;
    private final int mMaxIndex;
    private int mIndex = 0;

    /**
     * @param elapse 耗时的时间段
     * @param tag 名字
     */
    public HighPrecisionHandler(final int elapse, final String tag) {
        // Integer division sets the tick count per run. An elapse of 100 gives 5, so the work runs
        // on ticks 5, 10 and so on. An elapse of 50 gives 2, because the remainder is dropped. Any
        // elapse under PERIOD gives 0, so the work runs on every tick.
        this.mMaxIndex = elapse / QAdVideoAdHighPrecisionTimer.PERIOD;
        mTag = tag;
    }

    void checkDoRepeatedWork(final long position, final long preAdDuration, final long curPosition) {
        mIndex++;
        if (mIndex < mMaxIndex) {
            QAdLog.d(mTag, "doRepeatedWork: no need to repeat, mIndex=" + mIndex + ", mMaxIndex=" + mMaxIndex);
            return;
        }
        // The counter resets before the work runs, so the next run again needs mMaxIndex more
        // ticks.
        mIndex = 0;
        doRepeatedWork(position, preAdDuration, curPosition);
    }

    @CallSuper
    abstract void doRepeatedWork(final long position, final long preAdDuration, final long curPosition);
}
