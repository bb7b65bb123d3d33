/*
 * Draws animation frames onto a surface-backed view from a background loop, pacing each frame to
 * about 40 ms. Subclasses supply only how a canvas is locked and posted. renderCreate sets the
 * created flag and submits run to the thread manager. startDraw and stopDraw toggle the pause
 * flag, and renderDestroy clears the created flag so the loop exits. The flags and drawLock are
 * shared between caller threads and the loop thread, and every flag change calls notify so a
 * waiting loop re-checks its state.
 */
package com.tencent.qqlive.qadcommon.interactive.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class GyrosLightInteractiveSurfaceRender<T extends View> extends GyrosLightInteractiveRender<T>
        implements Runnable {

    public static final String TAG = GyrosLightInteractiveSurfaceRender.class.getSimpleName();
    /**
     * Guards the flags, the loop's waits and super.drawRender, so a pause or destroy cannot change
     * state in the middle of a frame.
     */
    protected final Object drawLock = new Object();
    /**
     * Volatile because the loop thread reads it without holding drawLock in its outer while
     * condition.
     */
    protected volatile boolean mFlagCreate = false;
    protected volatile boolean mFlagPause = false;

    public GyrosLightInteractiveSurfaceRender(T view) {
        super(view);
    }

    /**
     * The loop blocks only while it is created and either paused or its view is hidden; once
     * created is false it never waits, so run can exit.
     */
    private boolean shouldWait() {
        QAdLog.d(TAG, "shouldWait,mFlagPause: " + mFlagPause + ",mView.isShown():"
                + mView.isShown() + ",mFlagCreate:" + mFlagCreate);
        return (mFlagPause || !mView.isShown()) && mFlagCreate;
    }

    protected abstract Canvas lockCanvas();

    protected abstract void unlockCanvasAndPost(Canvas canvas);

    /**
     * Locks a canvas, wipes it to transparent and posts it, so a stopped render leaves no stale
     * frame on screen. A null canvas means there is nothing to clear.
     */
    public void clearDraw() {
        Canvas tCanvas = null;
        try {
            QAdLog.i(TAG, "clear viewDraw start");
            tCanvas = lockCanvas();
            if (tCanvas == null) {
                QAdLog.i(TAG, "clear viewDraw lockCanvas");
                return;
            }
            tCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
            QAdLog.e(TAG, e);
        } finally {
            // Posting in finally releases the lock even if drawing throws, which keeps the surface
            // usable for the next lock.
            if (tCanvas != null) {
                QAdLog.i(TAG, "clear viewDraw unlockCanvasAndPost");
                unlockCanvasAndPost(tCanvas);
            }
        }
    }

    @Override
    public void drawRender(Canvas canvas) {
        synchronized (drawLock) {
            // Checked again under the lock because stopDraw or renderDestroy may run between the
            // loop's wait and this call, and a paused render must not draw over the cleared
            // surface.
            if (mFlagPause || !mFlagCreate) {
                QAdLog.i(TAG, "drawRender mFlagPause = " + mFlagPause);
                return;
            }
            super.drawRender(canvas);
        }
    }

    public void renderChange() {
        QAdLog.i(TAG, "renderChange");
        // Delegates to the inherited reset.
        reset();
    }

    public void renderCreate() {
        QAdLog.i(TAG, "renderCreate");
        synchronized (drawLock) {
            // Set before the task is submitted so that run's outer loop sees true on its first
            // check.
            mFlagCreate = true;
            drawLock.notify();
        }
        QAdThreadManager.INSTANCE.execTask(this);
    }

    public void renderDestroy() {
        synchronized (drawLock) {
            mFlagCreate = false;
            drawLock.notify();
        }
        QAdLog.i(TAG, "renderDestroy");
    }

    /**
     * One iteration waits while paused or hidden, locks a canvas, computes draw parameters and
     * draws, posts the canvas, then sleeps out the rest of a 40 ms frame.
     */
    @Override
    public void run() {
        while (mFlagCreate) {
            try {
                synchronized (drawLock) {
                    while (shouldWait()) {
                        QAdLog.i(TAG, "run shouldWait ");
                        drawLock.wait();
                    }
                }
                // The wait may end because renderDestroy cleared the flag; returning here avoids
                // locking a canvas for a destroyed render.
                if (!mFlagCreate) {
                    return ;
                }
                long timeMillis = System.currentTimeMillis();
                Canvas tCanvas = null;
                try {
                    tCanvas = lockCanvas();
                    if (tCanvas != null) {
                        calculationDrawParam(tCanvas);

                        drawRender(tCanvas);
                    }else {
                        QAdLog.i(TAG, "run tCanvas == null ");
                        return;
                    }
                } catch (Exception e) {
                    QAdLog.e(TAG, e);
                } finally {
                    if (tCanvas != null) {
                        unlockCanvasAndPost(tCanvas);
                    }
                }
                synchronized (drawLock) {
                    // Remaining frame time: if the frame started at t and drawing took 15 ms, this
                    // is 40 - 15 = 25, so the loop waits 25 ms. If drawing took 50 ms, the result
                    // is -10 and the next frame starts at once.
                    long lastTimeMillis = 40 + timeMillis - System.currentTimeMillis();
                    if (lastTimeMillis > 0) {
                        // Timed wait on drawLock instead of sleep, so a notify from startDraw,
                        // stopDraw or renderDestroy cuts the frame delay short.
                        drawLock.wait(lastTimeMillis);
                    }
                }
            } catch (Exception e) {
                QAdLog.e(TAG, e);
            }
        }
    }

    public void startDraw() {
        QAdLog.i(TAG, "startDraw");
        synchronized (drawLock) {
            mFlagPause = false;
            drawLock.notify();
        }
    }

    public void stopDraw() {
        QAdLog.i(TAG, "stopDraw");
        synchronized (drawLock) {
            // Pausing under the lock ensures an in-flight drawRender has finished before clearDraw
            // wipes the surface.
            mFlagPause = true;
            drawLock.notify();
        }
        clearDraw();
    }
}
