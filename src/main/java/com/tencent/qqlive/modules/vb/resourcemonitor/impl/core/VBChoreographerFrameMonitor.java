/*
 * Registers itself as a Choreographer frame callback on the main thread, passes the gap since the
 * previous frame to the listener on each frame after the first, and then posts itself again. Start
 * and stop are posted to the main handler, so they take effect in call order on the main thread,
 * which is also where doFrame runs.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.core;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Follows the main thread's frames through the Choreographer and reports the time between two
 * frames (ns) while started.
 */
public class VBChoreographerFrameMonitor implements Choreographer.FrameCallback {
    public interface OnFrameUpdateListener {
        void onFrameUpdate(long frameInterval);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile OnFrameUpdateListener mListener;
    private volatile boolean mStarted;
    private long mLastFrameNanos;

    public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
        mListener = listener;
    }

    public void startFrameMonitor() {
        mMainHandler.post(() -> {
            // While already started, a repeated start does nothing, so only one callback chain
            // runs.
            if (!mStarted) {
                mStarted = true;
                // Reset so that the first frame after a start only records its time and no gap
                // spanning the stopped period is reported.
                mLastFrameNanos = 0;
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    public void stopFrameMonitor() {
        mMainHandler.post(() -> {
            mStarted = false;
            Choreographer.getInstance().removeFrameCallback(this);
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mStarted) {
            return;
        }
        OnFrameUpdateListener listener = mListener;
        // At 60 Hz, frames at 1,000,000,000 and 1,016,666,667 ns report 16,666,667.
        if (mLastFrameNanos > 0 && listener != null) {
            listener.onFrameUpdate(frameTimeNanos - mLastFrameNanos);
        }
        mLastFrameNanos = frameTimeNanos;
        // A frame callback fires only once, so it is posted again on every frame to keep the chain
        // going.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
