package com.tencent.submarine.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
