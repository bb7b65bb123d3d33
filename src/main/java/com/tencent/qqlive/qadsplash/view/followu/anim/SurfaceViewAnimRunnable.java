/*
 * Drives a frame-based animation at roughly one frame per 16 ms on whatever thread calls run. run
 * computes per-frame steps, checks the subclass's preconditions, then calls draw with a frame
 * number until draw returns true or stop is called. Frame numbers track elapsed time, so a slow
 * frame makes later frame numbers jump ahead instead of slowing the animation.
 */
package com.tencent.qqlive.qadsplash.view.followu.anim;

import android.graphics.Canvas;

import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class SurfaceViewAnimRunnable implements Runnable {
    protected static final int FRAME_STEP = 16;
    private static final String TAG = "SurfaceViewAnimRunnable";
    /**
     * Held around each draw and by stop, so stop waits for a frame in progress and never lands in
     * the middle of a draw.
     */
    private final byte[] drawLock = new byte[1];
    private volatile boolean isDrawing;
    protected boolean isSuccess;

    protected abstract void calcuteSteps();

    protected abstract boolean canRun();

    protected abstract boolean draw(int frame);

    protected void clearCanvas(Canvas canvas) {
        SplashUtils.clearCanvas(canvas);
    }

    public void drawLastFrame() {
        // Integer.MAX_VALUE makes subclasses clamp every value to its end state. It draws on the
        // caller's thread without taking the lock.
        draw(Integer.MAX_VALUE);
    }

    protected boolean isDrawing() {
        return this.isDrawing;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    @Override
    public void run() {
        calcuteSteps();
        if (canRun()) {
            int lostFrames = 0;
            int frame = 0;
            long startTime = System.currentTimeMillis();
            this.isDrawing = true;
            while (this.isDrawing) {
                long frameStart = System.currentTimeMillis();
                synchronized (this.drawLock) {
                    if (draw(frame)) {
                        this.isDrawing = false;
                    }
                }
                // This is the time left in the current 16 ms slot after drawing.
                long remaining = FRAME_STEP - (System.currentTimeMillis() - frameStart);
                if (remaining >= 0) {
                    if (remaining > 0) {
                        try {
                            Thread.sleep(remaining);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged. The loop goes on until draw finishes or
                            // stop is called.
                            QAdLog.e(TAG, e);
                        }
                    }
                    frame++;
                } else {
                    // The frame overran its slot: skip the lost frames and sleep up to the next slot boundary.
                    int overrun = (int) Math.abs(remaining);
                    // For a 40 ms frame the overrun is 24, skipped is ceil(24 / 16) = 2 and the
                    // sleep is 16 - 8 = 8. That makes 48 ms in all, and the frame number advances
                    // by 3.
                    int skipped = (int) Math.ceil(overrun / 16.0f);
                    int sleepTime = FRAME_STEP - overrun % FRAME_STEP;
                    if (sleepTime > 0) {
                        try {
                            Thread.sleep((long) sleepTime);
                        } catch (InterruptedException e) {
                            QAdLog.e(TAG, e);
                        }
                    }
                    frame++;
                    frame += skipped;
                    lostFrames += skipped;
                }
            }
            QAdLog.d(TAG, "AnimRunnable, cost: " + (System.currentTimeMillis() - startTime) + ", totalLostFrame: " + lostFrames);
            // Set once the loop ends, whether draw completed or stop was called. It stays false
            // when canRun rejected the run.
            this.isSuccess = true;
        }
    }

    public void stop() {
        synchronized (this.drawLock) {
            this.isDrawing = false;
        }
    }
}
