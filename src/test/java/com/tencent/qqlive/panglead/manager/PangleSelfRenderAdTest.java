/*
 * Drives the self-render and image ad managers over a TTFeedAd and a PangolinFeedAd built from it,
 * recording every IPangolinAdEvent callback as a string in Events. The video test checks the first
 * countdown report and the item built for the player. It then lets wall time pass while idling the
 * main looper until the one-second report arrives, toggles the download twice, and jumps the
 * looper clock past the video's end. The destroy test checks that no countdown report follows
 * onDestroy. The image test checks that its manager attaches no view and reports a single
 * countdown.
 */
package com.tencent.qqlive.panglead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import feedad.PangolinFeedAd;

/**
 * A Pangle self-render ad in the player: a video app ad shows in its frame, counts down its video with the close
 * countdown running behind by the time over 15 s, toggles its app download and ends; an image ad keeps its view out.
 */
@RunWith(RobolectricTestRunner.class)
public class PangleSelfRenderAdTest {

    /**
     * Records callbacks in arrival order; countdowns are stored as "duration/close", for example
     * "20/15".
     */
    private static class Events implements IPangolinAdEvent {
        /**
         * Copy-on-write, so the polling loops can read the list while callbacks are still being
         * appended.
         */
        final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onCountdownUpdate(int durationCountdown, int closeCountdown) {
            list.add(durationCountdown + "/" + closeCountdown);
        }

        @Override
        public void onAdDownloadProgressUpdate(String url, String packageName, int progress) {
            list.add("download " + progress);
        }

        @Override
        public void onAdShowCompleted() {
            list.add("completed");
        }
    }

    @Test
    public void videoAppAdCountsDownTogglesDownloadAndEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout parent = new FrameLayout(activity);
        TTFeedAd ttAd = new TTFeedAd(activity);
        // The last argument, 20, shows up below as the first duration countdown.
        PangolinFeedAd ad = new PangolinFeedAd(ttAd, "Game", "Play now", "https://ad.example/icon.png", 4, 5, 20);
        Events events = new Events();

        QAdPangolinSelfRenderManager manager = new QAdPangolinSelfRenderManager(events, parent, root, ad);
        // The manager attaches the ad SDK's view as the first child of the frame passed second.
        assertSame(ttAd.getAdView(), parent.getChildAt(0));
        // Reported during construction: duration 20, and close 15, which is 20 minus the 5 seconds
        // the video runs over 15.
        assertEquals("20/15", events.list.get(0));
        AdInsideVideoItem item = manager.createAdInsideVideoItem();
        assertEquals("下载并安装应用", item.linkInfo.buttonTitle);
        assertEquals("Play now", item.linkInfo.title);

        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds of wall time, running due main-looper tasks each round,
        // until the report one second later, "19/14", arrives.
        while (!events.list.contains("19/14") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // "loaded" must come second, after the first countdown report and before the first tick.
        assertEquals("loaded", events.list.get(1));
        assertTrue(events.list.toString(), events.list.contains("19/14"));

        manager.changeDownload();
        // Two toggles in a row must yield a single download progress report between them.
        manager.changeDownload();
        assertEquals(1, events.list.stream().filter(e -> e.startsWith("download")).count());

        // Advances the looper clock 20 seconds, past the 19 seconds left on the video, so
        // completion must have been reported.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(events.list.contains("completed"));
        manager.onDestroy();
    }

    @Test
    public void destroyedVideoAdStopsItsCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PangolinFeedAd ad = new PangolinFeedAd(new TTFeedAd(activity), "Game", "Play now", null, 4, 5, 20);
        Events events = new Events();
        QAdPangolinSelfRenderManager manager =
                new QAdPangolinSelfRenderManager(events, new FrameLayout(activity), new FrameLayout(activity), ad);

        long end = System.currentTimeMillis() + 5000;
        while (!events.list.contains("19/14") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(events.list.toString(), events.list.contains("19/14"));
        // Destroyed right after "19/14", while the countdown is still running.
        manager.onDestroy();
        // Thirty rounds of 50 ms give about 1.5 s, longer than one countdown step, so a countdown
        // still running would add "18/13".
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(events.list.toString(), events.list.contains("18/13"));
    }

    @Test
    public void imageAdStaysOutOfItsFrameAndHasNoDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // With 0 as its last argument, the only countdown report expected below is "0/15".
        PangolinFeedAd ad = new PangolinFeedAd(new TTFeedAd(activity), "Shop", "Look", null, 3, 3, 0);
        Events events = new Events();

        QAdPangolinImageManager manager = new QAdPangolinImageManager(events, parent, new FrameLayout(activity), ad);
        // Toggling download on the image ad must produce no progress event.
        manager.changeDownload();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Unlike the video ad, the image ad's view is not attached to the frame given to the
        // manager.
        assertEquals(0, parent.getChildCount());
        assertEquals("了解详情", manager.createAdInsideVideoItem().linkInfo.buttonTitle);
        // A single report with duration 0 and close 15; an idled second adds no tick, no "loaded"
        // and no download event.
        assertEquals(List.of("0/15"), events.list);
    }
}
