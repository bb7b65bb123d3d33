/*
 * Runs the splash ad flow end to end under Robolectric. setUp starts the backend, initializes the
 * ad SDK, marks the privacy protocol as shown, runs the splash preload and waits until a preload
 * response exists and each of today's cold-start orders has its resources. The click test installs
 * the splash in a bare FragmentActivity, taps it, waits for the jump close and the click report,
 * then builds the landing activity from the queued intent and checks the loaded URL and the close
 * button. waitUntil polls through MainLooperWait for up to WAIT_MS.
 */
package com.tencent.tads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.template.IQAdSplashCallback;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.task.main.QAdSplashPreloadTask;
import com.tencent.tads.view.TadPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Ad landing page: a tap on the splash material sends a click ping, closes the splash as a jump and
 * opens the order's landing address in AdLandingPageActivity, whose page has a title bar over the
 * web page; its close button finishes the page. Without an address the page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLandingPageTest {
    /**
     * Upper bound, in the unit MainLooperWait.until takes, for every wait in this class.
     */
    private static final long WAIT_MS = 30000;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        new QAdInitTask().execute();
        // The user has agreed: the splash preload (the authorized launch task) and its pings go out.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new QAdSplashPreloadTask().execute();
        // Ready means a preload response exists and no order for today's index lacks its
        // resources; an empty order list counts as ready.
        waitUntil(() -> {
            if (SplashAdPreloadModel.getInstance().getPreloadResponse() == null) {
                return false;
            }
            for (SplashAdOrderInfo order : OrderUtils.getAllTodayColdStartOrders(
                    OrderUtils.getTodayIndex(QADUtil.getTodayDate()))) {
                if (!OrderUtils.orderResourceReady(order)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void splashClickOpensLandingPageThatClosesOnExit() throws Exception {
        // setup() takes the activity through create, start and resume, giving installAd a live
        // host.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(home);
        // The container needs an id because installAd is given the id, not the view.
        container.setId(View.generateViewId());
        home.setContentView(container);
        IQAdSplashCallback callback = QAdSplashTemplateManager.getInstance().installAd(home, container.getId(),
                QAdSplashTemplateManager.LAUNCH_TYPE_COLD, false);
        List<Integer> closed = new ArrayList<>();
        // Records each close type reported for the welcome page; the first one must be the jump
        // type.
        callback.observeWelcomePageClose(home, closed::add);
        waitUntil(() -> container.getChildCount() > 0);
        QADSplashAdView splash = (QADSplashAdView) container.getChildAt(0);
        // The order's landing URL, read before the click so it can be compared with what the web
        // view loads.
        String url = splash.getOrderHolder().originOrder.actionInfo.url;

        // Only reports from this index on are searched, so a click ping recorded earlier cannot
        // satisfy the wait.
        int reportsBefore = SplashAdKinds.REPORTS.size();

        splash.getChildAt(0).performClick();
        waitUntil(() -> !closed.isEmpty());
        assertEquals(QADSplashAdView.CLOSE_TYPE_JUMP, (int) closed.get(0));
        String oid = OrderUtils.getOrderId(splash.getOrderHolder().originOrder);
        waitUntil(() -> SplashAdKinds.REPORTS.subList(reportsBefore, SplashAdKinds.REPORTS.size()).stream()
                .anyMatch(r -> "click".equals(r.get("event")) && oid.equals(r.get("oid"))));
        // Robolectric does not launch the activity; the intent is taken from the started-activity
        // queue and built by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdLandingPageActivity.class.getName(), intent.getComponent().getClassName());

        AdLandingPageActivity landing = Robolectric.buildActivity(AdLandingPageActivity.class, intent).setup().get();
        ViewGroup content = landing.findViewById(android.R.id.content);
        // The content's first child is the TadPage; find walks it depth-first for the first
        // WebView and the first TextView.
        TadPage page = (TadPage) content.getChildAt(0);
        WebView webView = find(page, WebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(url, url.endsWith("/qad/landing/splash_1.html"));

        // The first TextView in depth-first order must be the close button, whose text is ×.
        TextView exit = find(page, TextView.class);
        assertEquals("×", exit.getText().toString());
        exit.performClick();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void landingPageWithoutAddressClosesAtOnce() {
        // The intent carries only an order id and no landing address, so the activity must already
        // be finishing after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdLandingPageActivity.class);
        intent.putExtra(SplashController.KEY_ORDER_ID, "oid_1");
        AdLandingPageActivity landing = Robolectric.buildActivity(AdLandingPageActivity.class, intent).setup().get();
        assertTrue(landing.isFinishing());
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it is of the type, else the first
     * match among its descendants, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(MainLooperWait.Condition condition) throws Exception {
        MainLooperWait.until(WAIT_MS, condition);
    }
}
