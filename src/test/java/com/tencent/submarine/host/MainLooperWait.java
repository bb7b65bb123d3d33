package com.tencent.submarine.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper's due work, 10 ms apart, until a condition holds or the rounds run out; fails with the message
 * when it does not hold then.
 */
public final class MainLooperWait {
    private MainLooperWait() {
    }

    public static void await(int rounds, String message, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(message, done.getAsBoolean());
    }

    /**
     * Runs the main looper's clock on, half a second a round, 50 ms of real time apart (work off the main thread
     * goes on meanwhile), until done or the rounds run out; fails with "not done" when it does not hold then.
     */
    public static void advance(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("not done", done.getAsBoolean());
    }

    /** A condition that may throw, as the splash tests' selections and downloads do. */
    public interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Runs the main looper's due work, 20 ms apart, until the condition holds; fails when it does not hold after the
     * given time. The bound is in time, not rounds: one check may itself take long (a selection that waits for a poll).
     */
    public static void until(long ms, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
