/*
 * Runs a two-step timer on the main looper. startCheck fires onInitialShow at once and schedules
 * the delay mark, and tick moves mPhase from 0 to 1 to 2, posting again for the finish mark.
 * onViewVisible banks the elapsed time and cancels or reposts the tick. Phase 2 is final, and
 * release forces it, so visibility changes are ignored afterwards.
 */
package com.tencent.qqlive.mediaad.pause.shake

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * The phases of a pause shake's guide on the clock: shown at once, its delay phase after the delay,
 * its final phase after the duration that follows. The clock holds while the view is hidden.
 */
class QAdShakeTimeHandler(private val mListener: IShakeTimeListener) {

    interface IShakeTimeListener {
        fun onInitialShow()

        fun onDelayShow()

        fun onFinishShow()
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mDelayAt = 0L
    private var mFinishAt = 0L
    private var mElapsed = 0L
    private var mResumedAt = 0L
    private var mRunning = false
    private var mPhase = 0
    private var mStarted = false

    private val mTick = Runnable { tick() }

    fun startCheck(delayTime: Int, showDuration: Int) {
        mHandler.removeCallbacks(mTick)
        mDelayAt = delayTime.toLong().coerceAtLeast(0)
        // Both marks count from the start. For example, a delay of 3000 and a duration of 5000
        // give mDelayAt 3000 and mFinishAt 8000, and negative inputs count as 0.
        mFinishAt = mDelayAt + showDuration.toLong().coerceAtLeast(0)
        mElapsed = 0
        mPhase = 0
        mRunning = true
        mStarted = true
        mResumedAt = SystemClock.uptimeMillis()
        mListener.onInitialShow()
        schedule()
    }

    fun onViewVisible(isVisible: Boolean) {
        // Calls are ignored before the start, after the final phase, or when visibility has not
        // changed, so repeated calls neither count time twice nor post the tick twice.
        if (!mStarted || mPhase >= 2 || isVisible == mRunning) {
            return
        }
        mRunning = isVisible
        if (isVisible) {
            mResumedAt = SystemClock.uptimeMillis()
            schedule()
        } else {
            mElapsed += SystemClock.uptimeMillis() - mResumedAt
            mHandler.removeCallbacks(mTick)
        }
    }

    fun release() {
        mHandler.removeCallbacks(mTick)
        mRunning = false
        mPhase = 2
    }

    private fun elapsed(): Long = mElapsed + SystemClock.uptimeMillis() - mResumedAt

    private fun schedule() {
        val next = if (mPhase == 0) mDelayAt else mFinishAt
        // Only the time still left is waited for: hidden at 2000 of a 3000 delay, the timer posts
        // 1000 when it is shown again.
        mHandler.postDelayed(mTick, (next - elapsed()).coerceAtLeast(0))
    }

    private fun tick() {
        if (!mRunning) {
            return
        }
        if (mPhase == 0) {
            mPhase = 1
            mListener.onDelayShow()
            schedule()
        } else if (mPhase == 1) {
            mPhase = 2
            mListener.onFinishShow()
        }
    }
}
