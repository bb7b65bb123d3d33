/*
 * Checks cold-start splash ads end to end. Before each test, setUp starts the BackendServer, runs
 * the ad init and splash preload tasks, and waits until a new preload answer has arrived with four
 * cold-start orders for today, all with their resources ready. The tests then either show a splash
 * through QAdSplashTemplateManager.installAd and watch its views, callbacks and the backend's
 * REPORTS, or call QAdSplashOrderSelector.selectOrder on a worker thread to see which order type
 * is picked. Several tests mutate state shared with the rest of the suite, such as the first-play
 * mark and the preload response.
 */
package com.tencent.qqlive.qadsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.template.IQAdSplashCallback;
import com.tencent.qqlive.qadsplash.template.QAdSplashOrderSelector;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.submarine.R;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.task.main.QAdSplashPreloadTask;
import com.tencent.submarine.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Cold-start splash ad: the ad init task preloads today's orders and their pictures from the ad
 * server stand-in; installAd then has the selection engine pick an order (the day's first-play
 * order, else realtime poll, else the local contract slot of this round, then local CPM), shows it
 * with countdown and skip, and hands over when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdStartSplashAdTest {
    /**
     * Bounds every wait in this class and the timeout of each selectOrder call.
     */
    private static final long WAIT_MS = 30000;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The init task preloads off the main thread: the test goes on once this preload has answered (the one an
        // earlier test left in memory does not count), so the cold start below does not run while it still writes.
        SplashAdPreloadResponse before = SplashAdPreloadModel.getInstance().getPreloadResponse();
        new QAdInitTask().execute();
        // The user has agreed: the splash preload (the authorized launch task) and its pings go out.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new QAdSplashPreloadTask().execute();
        // The identity comparison skips a response left over from an earlier test. The count of 4
        // and allReady together mean every cold-start order's material is in the cache before a
        // test starts.
        waitUntil(() -> SplashAdPreloadModel.getInstance().getPreloadResponse() != before
                && OrderUtils.getAllTodayColdStartOrders(OrderUtils.getTodayIndex(QADUtil.getTodayDate())).size() == 4
                && allReady());
    }

    /**
     * Returns true on an empty order list, which is why setUp also requires the count of four.
     */
    private static boolean allReady() {
        for (SplashAdOrderInfo order : OrderUtils.getAllTodayColdStartOrders(
                OrderUtils.getTodayIndex(QADUtil.getTodayDate()))) {
            if (!OrderUtils.orderResourceReady(order)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void coldStartShowsPreloadedOrderWithCountdownThenSkipHandsOver() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // Reports are counted from here on, so events from setUp and earlier tests are ignored.
        int reportsBefore = SplashAdKinds.REPORTS.size();

        // The container is given an id because installAd takes the container by id and finds it in
        // the activity.
        IQAdSplashCallback callback = QAdSplashTemplateManager.getInstance().installAd(activity, container.getId(),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD, true);
        List<Integer> willShow = new ArrayList<>();
        List<Integer> closed = new ArrayList<>();
        callback.observeWelcomePageWillShow(activity, willShow::add);
        callback.observeWelcomePageClose(activity, closed::add);

        waitUntil(() -> container.getChildCount() > 0);
        QADSplashAdView splashView = (QADSplashAdView) container.getChildAt(0);
        // The will-show callback fires with 1 before the splash view is checked, and nothing has
        // closed yet.
        assertEquals(1, (int) willShow.get(0));
        assertTrue(closed.isEmpty());
        String uoid = OrderUtils.getUoid(splashView.getOrderHolder().originOrder);
        // The order's uoid starts with today's date, which shows the order comes from today's
        // preload.
        assertTrue(uoid, uoid.startsWith(QADUtil.getTodayDate() + "_"));
        TextView skip = findSkip(splashView);
        // The label's trailing number is the seconds left, so it starts at 3.
        assertEquals("跳过 3", skip.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // One second of looper time takes one off the label.
        assertEquals("跳过 2", skip.getText().toString());

        skip.performClick();
        waitUntil(() -> !closed.isEmpty());
        // Skipping closes with type 2 and removes the splash view from the container.
        assertEquals(2, (int) closed.get(0));
        assertEquals(0, container.getChildCount());
        // The skip report can arrive after the close, so it is waited for. The exposure report is
        // expected to have been sent already by then.
        waitUntil(() -> reportEvents(reportsBefore).contains("skip"));
        assertTrue(reportEvents(reportsBefore).contains("exposure"));
    }

    @Test
    public void launcherShowsThePreloadedSplashInTheHomeAdContainer() throws Exception {
        // The home screen's frame monitor posts itself each frame: frames come 16 ms apart on the looper's clock.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Started from the package's launch intent, so the app's own launcher path installs the
        // splash.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ViewGroup container = home.findViewById(R.id.fragment_ad_container_view);
        // The home page's frames come 16 ms apart and a pending layout pass holds back the main thread's other
        // messages (the splash that the selection posts) until its frame: the wait lets the clock run a frame at a
        // time, as time passes on a device.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return container.getChildCount() > 0 && container.getChildAt(0) instanceof QADSplashAdView;
        });
        assertTrue(container.getChildAt(0).isShown());
        // The splash in the home container shows the same starting countdown of 3 seconds as the
        // direct installAd case.
        assertEquals("跳过 3", findSkip((ViewGroup) container.getChildAt(0)).getText().toString());
        // The first order's shake texts come through the preload's JCE as the server wrote them.
        assertTrue(texts(container).contains("摇一摇"));
    }

    /**
     * Collects the text of every TextView under the view, depth first, one per line; a view that
     * is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void countdownEndClosesSplash() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        IQAdSplashCallback callback = QAdSplashTemplateManager.getInstance().installAd(activity, container.getId(),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD, true);
        List<Integer> closed = new ArrayList<>();
        callback.observeWelcomePageClose(activity, closed::add);
        waitUntil(() -> container.getChildCount() > 0);

        // Counted after the splash is up, so the exposure report does not mask the one this test
        // waits for.
        int reportsBefore = SplashAdKinds.REPORTS.size();

        // 3.5 s of looper time goes past the 3-second countdown, so the close comes from the
        // countdown and not from skipping.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        waitUntil(() -> !closed.isEmpty());
        assertEquals(QADSplashAdView.CLOSE_TYPE_COUNTDOWN, (int) closed.get(0));
        waitUntil(() -> reportEvents(reportsBefore).contains("complete"));
    }

    @Test
    public void firstPlayOrderOnceADayThenWithoutNetworkTheLocalContractOrder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, new FrameLayout(activity));
        // Without network there is no realtime poll, so each pick below comes from local orders
        // only.
        selector.setNetworkEnabled(false);
        QADOrderHolder first = select(selector);
        assertEquals(QAdSplashOrderSelector.ORDER_TYPE_FIRST_BRUSH, first.orderType);
        // Selecting the first-play order does not mark it shown; the test marks it itself so the
        // next selection moves on.
        assertFalse(OrderUtils.firstOrderShown());
        OrderUtils.markFirstOrderShown();
        QADOrderHolder holder = select(selector);
        assertNotNull(holder);
        // With the first-play order marked and no network, the pick is the local contract order.
        assertEquals(QAdSplashOrderSelector.ORDER_TYPE_LOCAL_CPD, holder.orderType);
        assertTrue(OrderUtils.isCPDOrder(holder.originOrder));
    }

    @Test
    public void afterTheFirstPlayOrderTheRealtimePollPicksTheOrder() throws Exception {
        OrderUtils.markFirstOrderShown();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, new FrameLayout(activity));
        // The engine waits 800 ms for the poll, then selects locally: on a loaded machine a poll may answer later, so
        // the test selects (each time a new poll) until one is picked online.
        QADOrderHolder[] holder = new QADOrderHolder[1];
        waitUntil(() -> {
            holder[0] = select(selector);
            // Accepts only an online pick: ONLINE_CPD for a contract order, ONLINE otherwise. A
            // local fallback makes the condition false and triggers another select.
            return holder[0] != null && holder[0].orderType == (OrderUtils.isCPDOrder(holder[0].originOrder)
                    ? QAdSplashOrderSelector.ORDER_TYPE_ONLINE_CPD : QAdSplashOrderSelector.ORDER_TYPE_ONLINE);
        });
        assertTrue(OrderUtils.getUoid(holder[0].originOrder).startsWith(QADUtil.getTodayDate() + "_"));
    }

    @Test
    public void contractSlotWithWrongMd5GivesNoAdThenTheRoundMovesToTheNextOrders() throws Exception {
        OrderUtils.markFirstOrderShown();
        List<SplashAdOrderInfo> orders = OrderUtils.getAllTodayColdStartOrders(
                OrderUtils.getTodayIndex(QADUtil.getTodayDate()));
        SplashAdOrderInfo cpd = orders.get(0);
        String path = QADImageManager.get().getFilePathByUrl(OrderUtils.getSplashPicUrl(cpd));
        // Overwrites the first order's cached picture with three bytes, so its MD5 no longer
        // matches.
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(new byte[]{1, 2, 3});
        }
        assertFalse(OrderUtils.orderResourceReady(cpd));
        // The readiness check both rejects the bad picture and deletes its file.
        assertFalse(new File(path).exists());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, new FrameLayout(activity));
        selector.setNetworkEnabled(false);
        // The round's contract slot gives no ad at all rather than falling back; the round only
        // moves on with the next selection.
        assertNull(select(selector));
        QADOrderHolder holder = select(selector);
        assertEquals(QAdSplashOrderSelector.ORDER_TYPE_LOCAL_CPM, holder.orderType);
        // Successive selections walk the round to orders 1 and 2 as local CPM picks.
        assertEquals(orders.get(1).splashUID.uoid, holder.originOrder.splashUID.uoid);
        // The second slot is the video order, its video material cached and checked as the pictures are.
        assertEquals(OrderUtils.UI_TYPE_VIDEO, holder.originOrder.splashUIType);
        holder = select(selector);
        assertEquals(QAdSplashOrderSelector.ORDER_TYPE_LOCAL_CPM, holder.orderType);
        assertEquals(orders.get(2).splashUID.uoid, holder.originOrder.splashUID.uoid);
        holder = select(selector);
        // After those slots the pick is an intra ad.
        assertTrue(OrderUtils.isIntraAd(holder.originOrder));

        // A synchronous download of the picture restores the first order, and its readiness check
        // passes again.
        assertTrue(QADImageManager.get().downloadSync(OrderUtils.getSplashPicUrl(cpd), cpd));
        assertTrue(OrderUtils.orderResourceReady(cpd));
    }

    @Test
    public void pictureUrlWithParamsAfterItsMd5IsTakenAsCached() {
        SplashAdOrderInfo cpd = OrderUtils.getAllTodayColdStartOrders(
                OrderUtils.getTodayIndex(QADUtil.getTodayDate())).get(0);
        // Adds a parameter after the URL's md5 parameter.
        String url = OrderUtils.getSplashPicUrl(cpd) + "&w=1080";
        // The cache still recognises the URL and readiness holds, so parameters after the md5 do
        // not stop the cached file from being found.
        assertTrue(QADImageManager.get().validateUrl(url));
        assertTrue(QADImageManager.get().downloadSync(url, cpd));
        assertTrue(OrderUtils.orderResourceReady(cpd));
    }

    @Test
    public void noOrderForTodayClosesAtOnceWithoutAd() throws Exception {
        SplashAdPreloadResponse response = SplashAdPreloadModel.getInstance().getPreloadResponse();
        // The preload response is the model's live object and is changed in place, so the original
        // date key is kept for restoring.
        String dateKey = response.splashAdPreloadIndices.get(0).dateKey;
        // A date long past means no preload index matches today, leaving today with no orders.
        response.splashAdPreloadIndices.get(0).dateKey = "1999-01-01";
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, new FrameLayout(activity));
            assertNull(select(selector));

            FrameLayout container = new FrameLayout(activity);
            container.setId(View.generateViewId());
            activity.setContentView(container);
            IQAdSplashCallback callback = QAdSplashTemplateManager.getInstance().installAd(activity,
                    container.getId(), QAdSplashTemplateManager.LAUNCH_TYPE_COLD, true);
            List<Integer> willShow = new ArrayList<>();
            List<Integer> closed = new ArrayList<>();
            callback.observeWelcomePageWillShow(activity, willShow::add);
            callback.observeWelcomePageClose(activity, closed::add);
            waitUntil(() -> !closed.isEmpty());
            // With no order, will-show fires with 0, the close comes at once with type 4, and no
            // view is added.
            assertEquals(0, (int) willShow.get(0));
            assertEquals(4, (int) closed.get(0));
            assertEquals(0, container.getChildCount());
        } finally {
            // Restored even when an assertion fails, because later tests read the same response.
            response.splashAdPreloadIndices.get(0).dateKey = dateKey;
        }
    }

    /** The engine selects on a worker thread, as installAd does. */
    private static QADOrderHolder select(QAdSplashOrderSelector selector) throws Exception {
        // A new single-thread executor for each call; get throws a TimeoutException after WAIT_MS
        // instead of hanging the test, and shutdown in finally releases the thread either way.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> selector.selectOrder(QAdSplashTemplateManager.LAUNCH_TYPE_COLD))
                    .get(WAIT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Returns the event value of each report from index from onward, in arrival order. A report
     * without an event key gives null.
     */
    private static List<String> reportEvents(int from) {
        List<String> events = new ArrayList<>();
        List<Map<String, String>> reports = SplashAdKinds.REPORTS;
        for (int i = from; i < reports.size(); i++) {
            events.add(reports.get(i).get("event"));
        }
        return events;
    }

    /**
     * Looks only at direct children and returns the first TextView whose label starts with the
     * skip prefix. Failing the test is better than returning null here.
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
