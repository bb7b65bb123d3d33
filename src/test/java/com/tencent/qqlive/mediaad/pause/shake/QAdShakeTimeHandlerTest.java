/*
 * Exercises the shake guide's time handler through a listener that records each phase name as it
 * fires. advance moves the Robolectric main looper clock forward by a given number of milliseconds
 * and runs whatever falls due.
 */
package com.tencent.qqlive.mediaad.pause.shake;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pause shake's guide phases: shown at once, the delay phase after the delay, the final phase
 * after the duration that follows; the clock holds while the view is hidden, and nothing follows a
 * release.
 */
@RunWith(RobolectricTestRunner.class)
public class QAdShakeTimeHandlerTest {
    private final List<String> mPhases = new ArrayList<>();
    private final QAdShakeTimeHandler mHandler = new QAdShakeTimeHandler(new QAdShakeTimeHandler.IShakeTimeListener() {
        @Override
        public void onInitialShow() {
            mPhases.add("initial");
        }

        @Override
        public void onDelayShow() {
            mPhases.add("delay");
        }

        @Override
        public void onFinishShow() {
            mPhases.add("finish");
        }
    });

    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void phasesFollowTheClockAndHoldWhileHidden() {
        // With delay 2000 and duration 3000, "initial" fires at once and "delay" at exactly 2000
        // ms. Then 1000 ms of the 3000 pass before the view is hidden, the clock holds through the
        // 10000 ms hidden, and the remaining 2000 ms after the view shows again brings "finish" at
        // 1999 + 1.
        mHandler.startCheck(2000, 3000);
        assertEquals(List.of("initial"), mPhases);
        advance(1999);
        assertEquals(List.of("initial"), mPhases);
        advance(1);
        assertEquals(List.of("initial", "delay"), mPhases);

        advance(1000);
        mHandler.onViewVisible(false);
        advance(10000);
        assertEquals(List.of("initial", "delay"), mPhases);
        mHandler.onViewVisible(true);
        advance(1999);
        assertEquals(List.of("initial", "delay"), mPhases);
        advance(1);
        assertEquals(List.of("initial", "delay", "finish"), mPhases);
    }

    @Test
    public void nothingFollowsARelease() {
        // The view is made visible before the start, and after the release a hide and show pair
        // must not restart the timer, so only "initial" remains.
        mHandler.onViewVisible(true);
        mHandler.startCheck(100, 100);
        mHandler.release();
        mHandler.onViewVisible(false);
        mHandler.onViewVisible(true);
        advance(1000);
        assertEquals(List.of("initial"), mPhases);
    }
}
