/*
 * Runs the main looper's pending work, then checks that Lottie's shared executor runs on threads
 * named LOTTIE_EXECUTOR-. It also checks that an asset animation loads while a missing asset
 * reports failure. Each condition is awaited through the host's MainLooperWait helper.
 */
package com.tencent.qqlive.modules.vb.lottie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.tencent.submarine.host.MainLooperWait;

/** Lottie: the app's launch task hands Lottie its pool; the app's animations load on it, a missing one fails. */
@RunWith(RobolectricTestRunner.class)
public class LottieServiceTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(500, "not reached", done);
    }

    @Test
    public void animationsLoadOnTheAppsPool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the main looper's pending work first, so launch work posted there has run before
        // the executor is checked.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<String> thread = new AtomicReference<>();
        LottieTask.EXECUTOR.execute(() -> thread.set(Thread.currentThread().getName()));
        await(() -> thread.get() != null);
        assertTrue(thread.get(), thread.get().startsWith("LOTTIE_EXECUTOR-"));

        AtomicReference<LottieComposition> coin = new AtomicReference<>();
        LottieCompositionFactory.fromAsset(app, "coin_start.json").addListener(coin::set);
        AtomicReference<Throwable> missing = new AtomicReference<>();
        LottieCompositionFactory.fromAsset(app, "no_such_animation.json").addFailureListener(missing::set);
        // Both loads are awaited together; the failure listener receives a throwable for the
        // missing asset.
        await(() -> coin.get() != null && missing.get() != null);
        assertNotNull(coin.get().getBounds());
    }
}
