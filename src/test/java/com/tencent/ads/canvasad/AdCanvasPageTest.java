/*
 * Drives AdCanvasActivity under Robolectric against BackendServer, which collects the pings into
 * SplashAdKinds.REPORTS. The main test launches the activity with its intent extras and finds the
 * WebView with find. It waits on the report list for the show ping, then calls the WebView's
 * client with a request built by request and checks the intent that starts the landing page. Last,
 * it clicks the first TextView in the tree and expects a close ping. Report indices are counted
 * from the list size before launch, so reports that earlier tests left behind don't shift them.
 */
package com.tencent.ads.canvasad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.SplashController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;

/**
 * Canvas ad page: AdCanvasActivity shows the canvas address, sends its mind pings (oid, search oid,
 * action, encoded request id) to the ad server, opens an ordinary page the canvas links to in the
 * landing page, and closes on its close button. Without an address it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCanvasPageTest {
    /**
     * Runs before each test; the pings read below are the ones this server collects.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void canvasPageShowsPingsOpensLandingAndCloses() throws Exception {
        // The canvas address is on the server, so the WebView's last loaded URL can be compared as
        // an exact string.
        String canvasUrl = BackendServer.url() + "/qad/canvas?oid=splash_2";
        // The reqid "r&1" holds an ampersand, and the ping's data field must equal it unchanged,
        // so the id has to survive being put into a query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdCanvasActivity.class)
                .putExtra("oid", "splash_2").putExtra("soid", "s2").putExtra("adtype", "WL")
                .putExtra("reqid", "r&1").putExtra("canvasUrl", canvasUrl);
        // Index of the first report this test causes: the show ping is expected at this index and
        // the close ping at before + 1.
        int before = SplashAdKinds.REPORTS.size();
        AdCanvasActivity canvas = Robolectric.buildActivity(AdCanvasActivity.class, intent).setup().get();
        // Searched depth-first from the content root, because the activity's view ids aren't used
        // here.
        WebView webView = find(canvas.findViewById(android.R.id.content), WebView.class);
        assertEquals(canvasUrl, shadowOf(webView).getLastLoadedUrl());
        Map<String, String> ping = waitForReport(before);
        assertEquals("show", ping.get("actid"));
        assertEquals("splash_2", ping.get("oid"));
        // mid is expected to carry the same value as the oid extra.
        assertEquals("splash_2", ping.get("mid"));
        assertEquals("s2", ping.get("soid"));
        assertEquals("r&1", ping.get("data"));

        String landing = BackendServer.url() + "/qad/landing/splash_2.html";
        // A return of true means the canvas WebView doesn't navigate itself; the link is handed to
        // a new activity instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(landing)));
        // Robolectric records started activities on the application, so the next one must be the
        // landing page, with the link under SplashController.KEY_URL.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AdLandingPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(landing, opened.getStringExtra(SplashController.KEY_URL));

        // The first TextView in traversal order is taken as the close button, so this relies on no
        // other TextView coming before it in the tree.
        find(canvas.findViewById(android.R.id.content), TextView.class).performClick();
        assertTrue(canvas.isFinishing());
        assertEquals("close", waitForReport(before + 1).get("actid"));
    }

    @Test
    public void canvasPageWithoutAddressClosesAtOnce() {
        // No canvasUrl extra, so the activity must already be finishing when setup returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdCanvasActivity.class).putExtra("oid", "x");
        assertTrue(Robolectric.buildActivity(AdCanvasActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Polls every 20 ms for up to 10 s until the list has an entry at index, then returns that
     * entry, or fails with "no ping". It never idles the main looper, so the reports have to
     * arrive from the server's own threads.
     */
    private static Map<String, String> waitForReport(int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (SplashAdKinds.REPORTS.size() <= index) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no ping");
            }
            Thread.sleep(20);
        }
        return SplashAdKinds.REPORTS.get(index);
    }

    private static WebResourceRequest request(String url) {
        // Fixed answers for a tapped top-level GET with no headers and no redirect; only the URL
        // varies.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Pre-order depth-first search that returns the first view of the type, the start view
     * included, or null if none matches; a view that isn't a group ends its branch.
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
}
