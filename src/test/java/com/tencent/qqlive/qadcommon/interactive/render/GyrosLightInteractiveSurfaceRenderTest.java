/*
 * Checks that the tilt-hint surface render's worker thread still draws when the test holds
 * drawLock at awkward moments. Its subclass records which thread runs the worker, and it counts a
 * draw whenever that thread asks for a canvas. It returns no canvas, so nothing is painted. One
 * test starts the worker while another thread holds the lock. The other turns drawing on while the
 * worker is blocked on the lock, and renderDestroy ends the worker after each test.
 */
package com.tencent.qqlive.qadcommon.interactive.render;

import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tilt hint's surface render: its worker draws once the surface is created and drawing is on, whatever the
 * order in which the worker and the caller get the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class GyrosLightInteractiveSurfaceRenderTest {
    /**
     * Released the first time the worker thread asks for a canvas; that request is the evidence
     * that it tried to draw.
     */
    private final CountDownLatch mDrawn = new CountDownLatch(1);
    /**
     * Released when the worker's run returns; the lock holder in the first test waits on it with a
     * timeout.
     */
    private final CountDownLatch mExited = new CountDownLatch(1);
    /**
     * Written by the worker and read by the test thread, so it is volatile; it lets lockCanvas
     * tell worker calls apart from calls made on other threads.
     */
    private volatile Thread mWorker;
    private final GyrosLightInteractiveSurfaceRender<View> mRender =
            new GyrosLightInteractiveSurfaceRender<View>(new View(RuntimeEnvironment.getApplication()) {
                @Override
                public boolean isShown() {
                    // Reports the view as shown, so visibility never stops the drawing.
                    return true;
                }
            }) {
                @Override
                protected Canvas lockCanvas() {
                    if (Thread.currentThread() == mWorker) {
                        mDrawn.countDown();
                    }
                    return null;
                }

                @Override
                protected void unlockCanvasAndPost(Canvas canvas) {
                }

                @Override
                public void run() {
                    // Records the thread before super.run, so the first lockCanvas call can
                    // already be matched to the worker.
                    mWorker = Thread.currentThread();
                    super.run();
                    mExited.countDown();
                }
            };

    @After
    public void destroy() {
        mRender.renderDestroy();
    }

    @Test
    public void workerStartedBeforeCreateStillDraws() throws Exception {
        CountDownLatch locked = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            // Holds drawLock from before renderCreate until the worker exits or 1 s passes. The
            // worker keeps running, so in practice the lock is released after 1 s.
            synchronized (mRender.drawLock) {
                locked.countDown();
                try {
                    mExited.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        holder.start();
        // Makes sure the lock is taken before renderCreate runs, so the worker starts while the
        // lock is held.
        locked.await();
        mRender.renderCreate();
        // The 2 s wait outlasts the holder's 1 s, so the worker must draw once the lock is free.
        assertTrue(mDrawn.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void startDrawWhileTheWorkerHeadsForItsWaitWakesIt() throws Exception {
        // Drawing is off before the worker starts, so the worker can only draw if the startDraw
        // below reaches it.
        mRender.stopDraw();
        synchronized (mRender.drawLock) {
            mRender.renderCreate();
            long end = System.currentTimeMillis() + 2000;
            // Spins for up to 2 s until the worker is BLOCKED, which means it is waiting to enter
            // the monitor this thread holds.
            while ((mWorker == null || mWorker.getState() != Thread.State.BLOCKED) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // Turned on while the lock is still held, so the worker only sees the change after it
            // gets the lock.
            mRender.startDraw();
        }
        assertTrue(mDrawn.await(2, TimeUnit.SECONDS));
    }
}
