/*
 * Exercises the time content provider through ContentResolver.call on its base URI, while a
 * content observer records each change URI it is told about. The first test checks that one "req"
 * call leads to exactly one change, whose URI ends in the serverTime and elapsedRealTime segments,
 * and that a second call returns the same values. The second test replaces the /checktime answer
 * with an error, counts the requests and then restores the default handlers.
 */
package com.tencent.submarine.business.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.BusinessKinds;

/**
 * The time provider (manifest provider): the first "req" call fetches the server's clock from the backend and
 * tells it as a change of base/serverTime/elapsedRealTime; later calls answer it; a bad answer is tried three times.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeProviderTest {
    /**
     * Copy-on-write so the observer can add entries while the test thread polls and reads the
     * list.
     */
    private final List<Uri> changes = new CopyOnWriteArrayList<>();
    private ContentResolver resolver;
    private Uri base;

    @Before
    public void setUp() {
        BackendServer.start();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        base = TimeUriHelper.getBaseUri(RuntimeEnvironment.getApplication());
        // notifyForDescendants is true so that child URIs such as base/serverTime/elapsedRealTime
        // reach this observer; the null handler means onChange is not posted to a Looper.
        resolver.registerContentObserver(base, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
    }

    private void waitForChange() throws InterruptedException {
        // Polls up to 3000 times at 10 ms, about 30 seconds, and returns quietly on timeout,
        // leaving the size assertion to report the failure.
        for (int i = 0; i < 3000 && changes.isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void firstCallFetchesServerTimeAndTellsIt() throws InterruptedException {
        resolver.call(base, "req", null, null);
        waitForChange();
        assertEquals(1, changes.size());
        // This second call is answered from what the first one fetched, so its values must match
        // the segments of the change URI.
        Bundle known = resolver.call(base, "req", null, null);
        long serverTime = known.getLong("serverTime");
        // The fetched server time must lie within a minute of the local clock.
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60_000);
        assertEquals(base.buildUpon().appendPath(String.valueOf(serverTime))
                .appendPath(String.valueOf(known.getLong("elapsedRealTime"))).build(), changes.get(0));
    }

    @Test
    public void badAnswerIsTriedThreeTimesAndNothingTold() throws InterruptedException {
        AtomicInteger requests = new AtomicInteger();
        BackendServer.register("/checktime", request -> {
            requests.incrementAndGet();
            return "cb({\"s\":\"e\",\"t\":12})".getBytes();
        });
        try {
            resolver.call(base, "req", null, null);
            for (int i = 0; i < 3000 && requests.get() < 3; i++) {
                Thread.sleep(10);
            }
            // The extra wait after the third request gives a fourth request time to arrive and be
            // counted.
            Thread.sleep(300);
            assertEquals(3, requests.get());
            assertTrue(changes.isEmpty());
            // A call with a method other than req still returns a bundle, and its serverTime stays
            // 0 because nothing valid was fetched.
            assertEquals(0, resolver.call(base, "other", null, null).getLong("serverTime"));
        } finally {
            // Re-registers the BusinessKinds handlers, which puts back the /checktime answer the
            // other test relies on.
            BusinessKinds.register();
        }
    }
}
