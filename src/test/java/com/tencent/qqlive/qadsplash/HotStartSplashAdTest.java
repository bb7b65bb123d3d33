/*
 * Checks hot-start splash ads under Robolectric. setUp re-arms AppSwitchObserver's static state
 * for this test's Application, runs the init and preload tasks after consent, and waits until all
 * of today's hot-start orders have their resources ready. backFromBackground sends a plain
 * activity to the background for a given number of looper seconds, brings it back, and returns the
 * QAdHotSplashActivity it opened, or null. The tests then check what that splash shows, how it
 * closes, how it pauses, and how the realtime best order is taken or refused.
 */
package com.tencent.qqlive.qadsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.cache.QAdBestOrderManager;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.template.QAdHotSplashActivity;
import com.tencent.qqlive.qadsplash.template.QAdSplashOrderSelector;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.qadsplash.view.QADAdVideoView;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.qqlive.utils.AppSwitchObserver;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.task.main.QAdSplashPreloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Hot-start splash: when the app comes back after staying in the background longer than the hot
 * launch interval, the hot splash screen opens, shows the day's hot first-play order (a video, its
 * material downloaded and MD5-checked) and finishes when the splash closes; a short stay in the
 * background opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartSplashAdTest {
    private static final long WAIT_MS = 30000;
    /**
     * Ignores both switches. setUp registers it after resetting the observer's static flags.
     */
    private static final AppSwitchObserver.IFrontBackgroundSwitchListener NO_OP =
            new AppSwitchObserver.IFrontBackgroundSwitchListener() {
                @Override
                public void onSwitchFront() {
                }

                @Override
                public void onSwitchBackground() {
                }
            };

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Robolectric gives each test a new Application while statics stay: hook the app switch
        // observer to this test's Application again.
        java.lang.reflect.Field installed = AppSwitchObserver.class.getDeclaredField("sInstalled");
        installed.setAccessible(true);
        // sInstalled and sStartedCount are reset so the observer installs afresh and counts
        // started activities from zero.
        installed.set(null, false);
        java.lang.reflect.Field started = AppSwitchObserver.class.getDeclaredField("sStartedCount");
        started.setAccessible(true);
        started.set(null, 0);
        new QAdInitTask().execute();
        // The user has agreed: the splash preload (the authorized launch task) and its pings go out.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new QAdSplashPreloadTask().execute();
        AppSwitchObserver.register(NO_OP);
        // Requires a preload response, then requires every hot-start order of today to be ready;
        // an empty order list passes once the response exists.
        waitUntil(() -> {
            if (SplashAdPreloadModel.getInstance().getPreloadResponse() == null) {
                return false;
            }
            for (SplashAdOrderInfo order : OrderUtils.getAllTodayHotStartOrders(
                    OrderUtils.getTodayIndex(QADUtil.getTodayDate()))) {
                if (!OrderUtils.orderResourceReady(order)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The app stays the given seconds in the background and comes back; returns the hot splash screen it opened. */
    private static QAdHotSplashActivity backFromBackground(int seconds) {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Stopping the only started activity puts the app in the background.
        home.pause().stop();
        // The background time is measured on the main looper's clock, so idling it stands in for
        // the seconds away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        home.start().resume();
        // The hot splash is started from the Application; no started intent means no splash
        // opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(QAdHotSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QAdHotSplashActivity.class, intent).setup().get();
    }

    @Test
    public void backFromLongBackgroundOpensHotSplashThatFinishesOnSkip() throws Exception {
        // 31 s in the background opens a hot splash and 5 s does not (see the short-stay test), so
        // the hot launch interval lies between those values.
        QAdHotSplashActivity hot = backFromBackground(31);
        assertNotNull(hot);
        ViewGroup root = hot.findViewById(android.R.id.content);
        waitUntil(() -> findSplash(root) != null);
        QADSplashAdView splash = findSplash(root);
        SplashAdOrderInfo order = splash.getOrderHolder().originOrder;
        // The order picked is today's video order, shown in a VideoView, and its video URL is in
        // the cache.
        assertEquals(QADUtil.getTodayDate() + "_video", OrderUtils.getUoid(order));
        assertTrue(splash.getChildAt(0) instanceof VideoView);
        assertTrue(QADImageManager.get().validateUrl(OrderUtils.getVideoUrl(order)));
        assertFalse(hot.isFinishing());

        findSkip(splash).performClick();
        // Skipping closes the splash, and the hot splash activity finishes with it.
        waitUntil(hot::isFinishing);
    }

    @Test
    public void shortBackgroundStayOpensNoHotSplash() {
        assertNull(backFromBackground(5));
    }

    @Test
    public void beforeTheConsentNoHotSplashOpensAndNoSplashPingGoesOut() throws Exception {
        // Consent is cleared before anything is shown, so this cold splash runs as it would before
        // the user agrees.
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
        int reportsBefore = SplashAdKinds.REPORTS.size();
        // A cold splash from the orders on the device (no network before the consent), skipped.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // The last argument is false here, where the consented tests pass true.
        QAdSplashTemplateManager.getInstance().installAd(activity, container.getId(),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD, false);
        waitUntil(() -> findSplash(container) != null);
        findSkip(findSplash(container)).performClick();

        // Without consent no hot splash opens, even after a long stay in the background.
        assertNull(backFromBackground(31));
        // No ping of this cold splash (others may still come from earlier tests' hot splashes).
        assertTrue(SplashAdKinds.REPORTS.subList(reportsBefore, SplashAdKinds.REPORTS.size()).stream()
                .noneMatch(report -> "1".equals(report.get("launch_type"))));
    }

    @Test
    public void hotSplashVideoNotLoadedIn2sGivesWayToTheRemainingCountdown() throws Exception {
        QAdHotSplashActivity hot = backFromBackground(31);
        ViewGroup root = hot.findViewById(android.R.id.content);
        waitUntil(() -> findSplash(root) != null);
        QADSplashAdView splash = findSplash(root);
        // The video view is present at first.
        assertTrue(splash.getChildAt(0) instanceof QADAdVideoView);

        // The video never gets its surface here, so it does not load: after 2 s the splash goes on without it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s without loading, the video view has been replaced. The label still shows the
        // full 3 seconds, so the wait for the video is not taken from the countdown.
        assertFalse(splash.getChildAt(0) instanceof QADAdVideoView);
        assertEquals("跳过 3", findSkip(splash).getText().toString());
        assertFalse(hot.isFinishing());
    }

    @Test
    public void pausedHotSplashPausesItsVideoAndResumePlaysItOn() throws Exception {
        QAdHotSplashActivity hot = backFromBackground(31);
        ViewGroup root = hot.findViewById(android.R.id.content);
        waitUntil(() -> findSplash(root) != null);
        QADSplashAdView splash = findSplash(root);
        // The first child is cast to VideoView so its shadow's playback state can be read.
        VideoView video = (VideoView) splash.getChildAt(0);

        splash.pause();
        assertEquals(org.robolectric.shadows.ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // resume sets the video back to START, which shows that pause and resume reach the video
        // itself.
        splash.resume();
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void hotStartShowsTheRealtimeBestOrderWithItsDownloadedPicture() throws Exception {
        // The day's hot first-play order has shown: a hot start polls, and the poll offers a best order.
        OrderUtils.markFirstOrderShown();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, new FrameLayout(activity));
        // The engine waits for the poll a while, then selects locally: the test selects (each time a new poll) until
        // the best order comes in time.
        QADOrderHolder[] holder = new QADOrderHolder[1];
        waitUntil(() -> {
            holder[0] = java.util.concurrent.CompletableFuture.supplyAsync(
                    () -> selector.selectOrder(QAdSplashTemplateManager.LAUNCH_TYPE_HOT)).get();
            // Stops only when the pick is today's best order, identified by its uoid suffix.
            return holder[0] != null && (QADUtil.getTodayDate() + "_best").equals(OrderUtils.getUoid(holder[0].originOrder));
        });
        // The best order's picture is not in the file cache.
        assertFalse(QADImageManager.get().validateUrl(OrderUtils.getSplashPicUrl(holder[0].originOrder)));

        QADSplashAdView splash = new QADSplashAdView(activity, holder[0], QAdSplashTemplateManager.LAUNCH_TYPE_HOT);
        ImageView picture = (ImageView) splash.getChildAt(0);
        assertNotNull(picture.getDrawable());
        // The picture shown is the very bitmap object the best-order manager holds in memory, not
        // one loaded from disk.
        assertSame(QAdBestOrderManager.getInstance().getRealTimeBitmap(),
                ((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void aVideoOrderOfferedAsTheBestOrderIsPassedOverForWantOfAPicture() {
        SplashAdOrderInfo video = null;
        // Keeps the last video order among today's hot-start orders.
        for (SplashAdOrderInfo order : OrderUtils.getAllTodayHotStartOrders(
                OrderUtils.getTodayIndex(QADUtil.getTodayDate()))) {
            if (order.splashUIType == OrderUtils.UI_TYPE_VIDEO) {
                video = order;
            }
        }
        assertNotNull(video);
        com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse poll =
                new com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse();
        poll.bestOrderInfo = video;
        QAdBestOrderManager.getInstance().recordingSplashStartTime(QAdSplashTemplateManager.LAUNCH_TYPE_HOT);
        // A video order offered as the best order is refused, and checkBestOrder returns null.
        assertNull(QAdBestOrderManager.getInstance().checkBestOrder(poll, QAdSplashTemplateManager.LAUNCH_TYPE_HOT,
                false, 0));
    }

    /**
     * Searches depth first, including the view itself, and returns the first splash view found, or
     * null if there is none.
     */
    private static QADSplashAdView findSplash(View view) {
        if (view instanceof QADSplashAdView) {
            return (QADSplashAdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                QADSplashAdView found = findSplash(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at direct children and returns the first TextView whose label starts with the
     * skip prefix; if none matches, the test fails.
     */
    private static TextView findSkip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("跳过")) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no skip button");
    }

    /**
     * Delegates to MainLooperWait.until with the shared 30 s bound.
     */
    private static void waitUntil(MainLooperWait.Condition condition) throws Exception {
        MainLooperWait.until(WAIT_MS, condition);
    }
}
