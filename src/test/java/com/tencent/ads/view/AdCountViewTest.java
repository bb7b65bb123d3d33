/*
 * Checks that AdCountView.setCountDown posts message 1005 to the main looper with the time in
 * whole seconds: 2999 ms must give arg1 2, so the value is cut down and not rounded.
 */
package com.tencent.ads.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad countdown view hands each countdown value to its handler as whole seconds (message 1005, arg1).
 */
@RunWith(RobolectricTestRunner.class)
public class AdCountViewTest {
    @Test
    public void countdownGoesToTheHandlerInWholeSeconds() {
        AdCountView view = new AdCountView(RuntimeEnvironment.getApplication());
        // Drains whatever the constructor queued, so afterwards the head of the queue read through
        // mMessages is the countdown message.
        shadowOf(Looper.getMainLooper()).idle();
        view.setCountDown(2999);
        Message msg = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        assertEquals(1005, msg.what);
        assertEquals(2, msg.arg1);
    }
}
