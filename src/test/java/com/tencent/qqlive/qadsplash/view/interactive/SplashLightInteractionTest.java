/*
 * Exercises the splash light interactions against real preloaded orders and against orders built
 * by hand. setUp registers an accelerometer with the shadow sensor manager, starts the backend,
 * runs the init task, records privacy consent and runs the preload. It then waits for four
 * cold-start orders for today and makes sure the material of orders 0 and 2 is on disk. Each test
 * either installs the whole cold splash through QAdSplashTemplateManager or builds a
 * QADSplashAdView directly. It then feeds sensor events, touch sequences or main-looper time and
 * checks the interactive's class, its visibility, the jump callbacks, the started landing activity
 * and the reported events.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.template.IQAdSplashCallback;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.task.main.QAdSplashPreloadTask;
import com.tencent.tads.splash.AdLandingPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Light interactions on the splash: the order's light interaction item picks the interaction
 * (the preloaded first-play order has a shake, the second a slide up), it shows over the material
 * and a completed interaction opens the ad like a click; too weak a shake or too short a slide
 * does nothing. The tilt card reports its click itself: opening the ad then reports none.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLightInteractionTest {
    /**
     * Thirty seconds, longer than the report tests, because setUp waits on the preload and on
     * material downloads.
     */
    private static final long WAIT_MS = 30000;
    /**
     * Shake strengths are given in multiples of gravity, so shake(1.2f, ...) sends 1.2 × 9.80665 ≈
     * 11.77 m/s² on the x axis.
     */
    private static final float G = SensorManager.GRAVITY_EARTH;

    /**
     * Added to the shadow sensor manager in setUp; the shake and tilt views only get readings sent
     * through sendSensorEventToListeners for this sensor.
     */
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;

    @Before
    public void setUp() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        mSensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager starts with no sensors, so an accelerometer is created and
        // added before any splash view is built.
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(mSensorManager).addSensor(mAccelerometer);
        BackendServer.start();
        new QAdInitTask().execute();
        // The user has agreed: the splash preload (the authorized launch task) and its pings go out.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new QAdSplashPreloadTask().execute();
        // Exactly four orders are required because the tests index orders 0 and 2 from this list.
        waitUntil(() -> SplashAdPreloadModel.getInstance().getPreloadResponse() != null
                && todayOrders().size() == 4);
        // The material of an earlier preload may be gone (each test has fresh app files): fetch it
        // again through the splash picture cache, as the preload does. The refresh started above may
        // be downloading the same file (downloadSync then refuses): wait until one download ends.
        for (SplashAdOrderInfo order : java.util.Arrays.asList(todayOrders().get(0), todayOrders().get(2))) {
            String url = OrderUtils.getSplashPicUrl(order);
            // The condition holds once the material is ready or a download of our own succeeds; if
            // downloadSync refuses because the refresh is fetching the same file, polling
            // continues until that download has made the resource ready.
            waitUntil(() -> OrderUtils.orderResourceReady(order) || QADImageManager.get().downloadSync(url, order));
        }
    }

    private static List<SplashAdOrderInfo> todayOrders() {
        // Today's cold-start orders are looked up by the index derived from today's date.
        return OrderUtils.getAllTodayColdStartOrders(OrderUtils.getTodayIndex(QADUtil.getTodayDate()));
    }

    @Test
    public void coldSplashShakeOpensTheAdAfterTheSetShakes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // A cold launch is installed into the container by id; the splash view is added to the
        // container later, hence the wait on its child count.
        IQAdSplashCallback callback = QAdSplashTemplateManager.getInstance().installAd(activity, container.getId(),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD, true);
        List<Integer> closed = new ArrayList<>();
        // closed collects each close type the welcome page reports, so an empty list means the
        // splash is still up.
        callback.observeWelcomePageClose(activity, closed::add);
        waitUntil(() -> container.getChildCount() > 0);
        QADSplashAdView splashView = (QADSplashAdView) container.getChildAt(0);
        assertTrue(splashView.getLightInteractive() instanceof ShakeLightInteractive);
        View shakeView = splashView.getLightInteractive().getView();
        waitUntil(() -> shakeView.getVisibility() == View.VISIBLE);

        // Three readings at 1.0, 1.2 and 2.0 g, one second apart, must not yet open the ad, as the
        // assertions below require.
        shake(1.0f, 1000);
        shake(1.2f, 2000);
        shake(2.0f, 3000);
        // Runs any work already posted to the main looper, so a jump the shakes had wrongly caused
        // would be visible to the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isEmpty());
        // getNextStartedActivity takes the next started intent off the queue; null means no
        // activity was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two more 2.0 g readings, 0.1 s and 0.9 s apart, complete the shake: the splash closes
        // with the jump close type and the landing page starts.
        shake(2.0f, 3100);
        shake(2.0f, 4000);
        waitUntil(() -> !closed.isEmpty());
        assertEquals(QADSplashAdView.CLOSE_TYPE_JUMP, (int) closed.get(0));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLandingPageActivity.class.getName(), landing.getComponent().getClassName());
    }

    @Test
    public void slideUpOpensTheAdAndAShortSlideDoesNot() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Order 2 of the preload carries the slide-up interaction.
        SplashAdOrderInfo order = todayOrders().get(2);
        QADSplashAdView splashView = new QADSplashAdView(activity, new QADOrderHolder(order, 4),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD);
        activity.setContentView(splashView);
        List<Integer> jumps = new ArrayList<>();
        splashView.setListener(new com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int closeType) {
            }

            @Override
            public void onJump() {
                jumps.add(1);
            }
        });
        // start() brings up the light interaction, whose view becomes visible afterwards, so the
        // test waits for that before sliding.
        splashView.start();
        QADLightInteractive interactive = splashView.getLightInteractive();
        assertTrue(interactive instanceof SlideLightInteractive);
        View slideView = interactive.getView();
        waitUntil(() -> slideView.getVisibility() == View.VISIBLE);

        // A slide from y 400 to 380 moves only 20 px up and must not jump; 400 to 100 moves 300 px
        // and must.
        slide(slideView, 400, 380);
        assertTrue(jumps.isEmpty());
        slide(slideView, 400, 100);
        // Exactly one jump: the long slide opens the ad once and the short one added nothing.
        assertEquals(1, jumps.size());
        assertEquals(AdLandingPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideStartingOutsideTheOrdersHotAreaDoesNotOpenTheAd() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The order is built by hand with only the UID and action of order 2, so the jump still
        // leads to the landing page while the slide item sets its own hot area.
        SplashAdOrderInfo order = new SplashAdOrderInfo();
        order.splashUID = todayOrders().get(2).splashUID;
        order.actionInfo = todayOrders().get(2).actionInfo;
        order.lightInteractionItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem();
        order.lightInteractionItem.lightInteractionType = 3;
        com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem slide =
                new com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem();
        slide.commonItem = new com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem();
        // The interaction window ends at 3, and no start time is set.
        slide.commonItem.endTime = 3;
        // The hot area: the lower half of the screen (960 of the design's 1920 px).
        slide.hotAreaItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdHotAreaItem();
        slide.hotAreaItem.hotAreaHeight = 960;
        order.lightInteractionItem.slideItem = slide;
        QADSplashAdView splashView = new QADSplashAdView(activity, new QADOrderHolder(order, 4),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD);
        activity.setContentView(splashView);
        splashView.start();
        View slideView = splashView.getLightInteractive().getView();
        waitUntil(() -> slideView.getVisibility() == View.VISIBLE);

        // A slide starting at y 200 falls outside the lower-half hot area and opens nothing, while
        // the same check then passes for a slide starting at y 400.
        slide(slideView, 200, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        slide(slideView, 400, 100);
        assertEquals(AdLandingPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interactionShowsInItsWindowAndPauseCarriesTheRestOver() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplashAdOrderInfo order = new SplashAdOrderInfo();
        order.splashUID = todayOrders().get(2).splashUID;
        order.splashUIInfo = new com.tencent.qqlive.ona.protocol.jce.SplashAdUIInfo();
        // The splash lasts 10 s, while the long-press window runs from 1 s to 3 s of play.
        order.splashUIInfo.timeLife = 10;
        order.actionInfo = todayOrders().get(0).actionInfo;
        order.lightInteractionItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem();
        order.lightInteractionItem.lightInteractionType = 5;
        order.lightInteractionItem.longClickItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdLongClickLightInteractionItem();
        com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem common =
                new com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem();
        common.startTime = 1;
        common.endTime = 3;
        order.lightInteractionItem.longClickItem.commonItem = common;
        QADSplashAdView splashView = new QADSplashAdView(activity, new QADOrderHolder(order, 4),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD);
        activity.setContentView(splashView);
        List<Integer> jumps = new ArrayList<>();
        splashView.setListener(new com.tencent.qqlive.qadsplash.splash.OnQADSplashAdShowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int closeType) {
            }

            @Override
            public void onJump() {
                jumps.add(1);
            }
        });
        splashView.start();
        View view = splashView.getLightInteractive().getView();
        assertTrue(splashView.getLightInteractive() instanceof LongClickLightInteractive);

        // At 0.5 s the window has not begun, so the view is gone; by 1.1 s it shows. While paused,
        // 5 s go by without counting. After resume, 1.8 s more reaches 2.9 s and the view still
        // shows, and 0.2 s more reaches 3.1 s, past the end, so it is gone again.
        idle(500);
        assertEquals(View.GONE, view.getVisibility());
        idle(600);
        assertEquals(View.VISIBLE, view.getVisibility());
        splashView.pause();
        idle(5000);
        assertEquals(View.VISIBLE, view.getVisibility());
        splashView.resume();
        idle(1800);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(200);
        assertEquals(View.GONE, view.getVisibility());
        // A long click after the window has closed must not jump.
        view.performLongClick();
        assertTrue(jumps.isEmpty());
    }

    @Test
    public void tiltCardReportsItsClickOnceAndOpensTheAdAfterItsDelay() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplashAdOrderInfo order = new SplashAdOrderInfo();
        order.splashUID = todayOrders().get(0).splashUID;
        order.splashUIInfo = new com.tencent.qqlive.ona.protocol.jce.SplashAdUIInfo();
        order.splashUIInfo.timeLife = 5;
        order.actionInfo = todayOrders().get(0).actionInfo;
        order.lightInteractionItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem();
        // Type 12 with a slide item gives the tilt card; egg autoJumpDelayTime 1 sets the
        // one-second gap between the tilt and the jump.
        order.lightInteractionItem.lightInteractionType = 12;
        com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem card =
                new com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem();
        card.commonItem = new com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem();
        card.commonItem.endTime = 5;
        card.slidePathItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdSlidePathItem();
        card.hotAreaItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdHotAreaItem();
        card.eggItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdEggLightInteractionItem();
        card.eggItem.autoJumpDelayTime = 1;
        order.lightInteractionItem.slideItem = card;
        QADSplashAdView splashView = new QADSplashAdView(activity, new QADOrderHolder(order, 4),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD);
        activity.setContentView(splashView);
        // A concurrent list holds the keys, so reporter calls made off the test thread can add
        // while frequency reads the list.
        List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.tencent.qqlive.qadreport.util.QAdVideoReportUtils.IVrEventReporter reporter = (key, params) -> events.add(key);
        com.tencent.qqlive.qadreport.util.QAdVideoReportUtils.addReporter(reporter);
        // The reporter is removed in finally even when an assertion fails, so it does not keep
        // collecting events after this test.
        try {
            splashView.start();
            assertTrue(splashView.getLightInteractive() instanceof SlopeCardInteractive);
            // Runs pending main-looper work so the card is ready for sensor readings before the
            // tilt is sent.
            idle(0);
            // Tilted by 40 degrees (the threshold is 30): the card reports the click itself and jumps a second later.
            shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
                    .setValues(new float[]{0.64f * G, 0f, 0.77f * G}).setTimestamp(1000000L).build());
            assertEquals(1, java.util.Collections.frequency(events, "ad_splash_click"));
            // The jump is delayed, so right after the tilt no activity has started yet.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // After autoJumpDelayTime (1 s) the landing page starts, and the click count is still
            // 1, so opening the ad adds no second click report.
            idle(1000);
            assertEquals(AdLandingPageActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, java.util.Collections.frequency(events, "ad_splash_click"));
        } finally {
            com.tencent.qqlive.qadreport.util.QAdVideoReportUtils.removeReporter(reporter);
        }
    }

    @Test
    public void tiltCardWithoutHotAreaStillShows() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplashAdOrderInfo order = new SplashAdOrderInfo();
        order.splashUID = todayOrders().get(0).splashUID;
        order.splashUIInfo = new com.tencent.qqlive.ona.protocol.jce.SplashAdUIInfo();
        order.splashUIInfo.timeLife = 5;
        order.lightInteractionItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem();
        order.lightInteractionItem.lightInteractionType = 12;
        com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem card =
                new com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem();
        card.commonItem = new com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem();
        card.slidePathItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdSlidePathItem();
        card.eggItem = new com.tencent.qqlive.ona.protocol.jce.SplashAdEggLightInteractionItem();
        order.lightInteractionItem.slideItem = card;
        QADSplashAdView splashView = new QADSplashAdView(activity, new QADOrderHolder(order, 4),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD);
        assertTrue(splashView.getLightInteractive() instanceof SlopeCardInteractive);
    }

    /**
     * Advances Robolectric's main-looper clock by ms and runs every task that falls due within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Sends one accelerometer reading along x only; the timestamp goes from milliseconds to
     * nanoseconds, so 3100 ms becomes 3,100,000,000 ns.
     */
    private void shake(float g, long ms) {
        shadowOf(mSensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mAccelerometer)
                .setValues(new float[]{g * G, 0f, 0f})
                .setTimestamp(ms * 1000000L)
                .build());
    }

    /**
     * Sends down, move and up at x 300 over 100 ms, the move at the midpoint, so 400 to 100 passes
     * through 250; then runs posted work so any jump happens before the caller checks.
     */
    private static void slide(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits by way of MainLooperWait for up to WAIT_MS (30 s) until the condition holds.
     */
    private static void waitUntil(MainLooperWait.Condition condition) throws Exception {
        MainLooperWait.until(WAIT_MS, condition);
    }
}
