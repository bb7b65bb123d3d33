/*
 * Opens each kind of H5 activity on an address of the local backend and checks what loads and how
 * the page's JS bridge answers. Helpers build an activity with the "url" extra, reach the inner
 * CustomMttWebView, and read the bridge's latest answer out of the JavaScript that Robolectric
 * records as evaluated. Another helper feeds a main-frame link to the WebViewClient. Each test
 * calls bridge.invoke(method, params, callbackId) with a fresh callback id, so the answer read
 * back is tied to that one call.
 */
package com.tencent.submarine.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.service.FeedbackService;
import com.tencent.submarine.business.webview.aisee.H5AiseeActivity;
import com.tencent.submarine.business.webview.carrier.H5CarrierActivity;
import com.tencent.submarine.business.webview.carrier.H5CarrierView;
import com.tencent.submarine.business.webview.interact.H5InteractActivity;
import com.tencent.submarine.business.webview.interact.H5InteractView;
import com.tencent.submarine.business.webview.base.H5BaseActivity;
import com.tencent.submarine.business.webview.base.H5BaseView;
import com.tencent.submarine.business.webview.transparent.H5CommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import standin.backend.BackendServer;

/**
 * H5 pages open a URL of this machine and their JS bridge answers the page's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {
    /** A page the backend stand-in serves on this machine: it asks the bridge for the app's info. */
    private static final String LOCAL_PAGE = BackendServer.start() + "/h5/bridge.html";

    /**
     * Runs the full create/start/resume setup before returning, so the activity has already either
     * loaded the address or finished.
     */
    private ActivityController<H5BaseActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5BaseActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(H5BaseActivity.class, intent).setup();
    }

    private static CustomMttWebView webViewOf(H5BaseActivity activity) {
        H5BaseView h5View = activity.findViewById(R.id.h5_view);
        assertNotNull(h5View);
        // The cast holds only while the H5 view wraps a CustomMttWebView; the tests need that type
        // for getBridge.
        return (CustomMttWebView) h5View.getInnerWebview();
    }

    /**
     * Checks that the answer JS names the callback id in quotes. It then cuts the JSON from two
     * characters past the id's end (past the closing quote and one separator) up to the last ')'.
     * For example, in f("cb1",{"code":0}) the slice runs from '{' to just before the final paren,
     * giving {"code":0}.
     */
    private static JSONObject lastBridgeAnswer(WebView webView, String callbackId) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the page got no answer", js);
        assertTrue(js, js.contains("\"" + callbackId + "\""));
        return new JSONObject(js.substring(js.indexOf(callbackId) + callbackId.length() + 2, js.lastIndexOf(')')));
    }

    @Test
    public void pageOfThisMachineOpensAndBridgeAnswers() throws Exception {
        H5BaseActivity activity = open(LOCAL_PAGE).get();
        assertFalse(activity.isFinishing());
        CustomMttWebView webView = webViewOf(activity);
        // The web view loaded exactly the given address, with nothing appended.
        assertEquals(LOCAL_PAGE, shadowOf(webView).getLastLoadedUrl());

        webView.getBridge().invoke("getAppInfo", "{}", "cb1");
        JSONObject answer = lastBridgeAnswer(webView, "cb1");
        // Code 0 marks success in a bridge answer; the refusal test below expects -2 for an
        // unknown method and -1 for params that are not JSON.
        assertEquals(0, answer.getInt("code"));
        assertEquals("android", answer.getJSONObject("data").getString("platform"));
    }

    @Test
    public void commonPageHidesItsBarsAndOpensThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5CommonActivity.class);
        intent.putExtra("url", LOCAL_PAGE);
        H5CommonActivity activity = Robolectric.buildActivity(H5CommonActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        String url = activity.getIntent().getStringExtra("url");
        // The common activity rewrites its own "url" extra to carry hidetitlebar=1 and
        // hidestatusbar=1. The web view loads that rewritten address, not LOCAL_PAGE as given.
        assertTrue(url, url.contains("hidetitlebar=1") && url.contains("hidestatusbar=1"));
        assertEquals(url, shadowOf(webViewOf(activity)).getLastLoadedUrl());
        // Back on the first page closes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newAddressAfterAFailedPageHidesTheErrorView() {
        H5BaseView h5View = open(LOCAL_PAGE).get().findViewById(R.id.h5_view);
        // An error state left by a failed page must be cleared as soon as a new address is loaded
        // into the same view.
        h5View.showErrorState("error");
        assertTrue(h5View.isErrorShowing());
        h5View.loadUrl(LOCAL_PAGE + "?next=1");
        assertFalse(h5View.isErrorShowing());
    }

    @Test
    public void untrustedUrlClosesThePage() {
        // An unknown http host, a file: URL and an empty address each make the page finish during
        // setup instead of loading.
        assertTrue(open("http://unknown-host.test/page.html").get().isFinishing());
        assertTrue(open("file:///sdcard/page.html").get().isFinishing());
        assertTrue(open("").get().isFinishing());
    }

    @Test
    public void bridgeRefusesUnknownMethodsAndBadParams() throws Exception {
        H5BaseActivity activity = open(LOCAL_PAGE).get();
        CustomMttWebView webView = webViewOf(activity);

        webView.getBridge().invoke("noSuchMethod", "{}", "cb2");
        assertEquals(-2, lastBridgeAnswer(webView, "cb2").getInt("code"));

        webView.getBridge().invoke("getAppInfo", "{not json", "cb3");
        assertEquals(-1, lastBridgeAnswer(webView, "cb3").getInt("code"));
    }

    @Test
    public void pageClosesItselfThroughTheBridge() throws Exception {
        H5BaseActivity activity = open(LOCAL_PAGE).get();
        CustomMttWebView webView = webViewOf(activity);
        // closeH5 accepts an empty params string; it answers with code 0 and finishes the
        // activity.
        webView.getBridge().invoke("closeH5", "", "cb4");
        assertEquals(0, lastBridgeAnswer(webView, "cb4").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a main-frame GET request with a user gesture and no redirect, then hands it to the
     * web view's own WebViewClient. A true result means the client took the address over; false
     * means the web view loads it itself.
     */
    private static boolean jump(WebView webView, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void feedbackPageOpensFeedbackOnItsSchemeAndHandsOtherSchemesOn() throws Exception {
        StringBuilder opened = new StringBuilder();
        // The registered FeedbackService appends its two arguments as text, so "false3" below
        // means it was called once, with withLog false and source 3.
        ProxyContainer.register(FeedbackService.class, (withLog, source) -> opened.append(withLog).append(source));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5AiseeActivity.class);
        intent.putExtra("url", LOCAL_PAGE);
        H5AiseeActivity activity = Robolectric.buildActivity(H5AiseeActivity.class, intent).setup().get();
        CustomMttWebView webView = webViewOf(activity);
        assertEquals(LOCAL_PAGE, shadowOf(webView).getLastLoadedUrl());
        webView.getBridge().invoke("getAppInfo", "{}", "cb7");
        assertEquals(0, lastBridgeAnswer(webView, "cb7").getInt("code"));

        // The aisee scheme is consumed by the page: it opens feedback once and starts no activity.
        assertTrue(jump(webView, "aisee://feedback?from=page"));
        assertEquals("false3", opened.toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Another non-web scheme is also consumed, but it is started as an activity whose data is
        // that address; "false3" staying unchanged shows that feedback was not opened again.
        assertTrue(jump(webView, "weixin://dl/business"));
        assertEquals("false3", opened.toString());
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin://dl/business", out.getDataString());
    }

    @Test
    public void carrierPageOpensThePageAndKeepsItsBridgeAndJumps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5CarrierActivity.class);
        intent.putExtra("url", LOCAL_PAGE);
        H5CarrierActivity activity = Robolectric.buildActivity(H5CarrierActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // The carrier and interact views sit under R.id.i6 rather than R.id.h5_view, so webViewOf
        // cannot reach them.
        H5CarrierView view = activity.findViewById(R.id.i6);
        CustomMttWebView webView = (CustomMttWebView) view.getInnerWebview();
        assertEquals(LOCAL_PAGE, shadowOf(webView).getLastLoadedUrl());

        webView.getBridge().invoke("getAppInfo", "{}", "cb5");
        assertEquals(0, lastBridgeAnswer(webView, "cb5").getInt("code"));
        // A plain http address stays in the web view (false), while a non-web scheme is taken over
        // and started as an activity.
        assertFalse(jump(webView, "http://127.0.0.1:18080/h5/next.html"));
        assertTrue(jump(webView, "weixin://dl/business"));
        assertEquals("weixin://dl/business",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void interactPageOpensThePageInItsViewAndAnswersTheBridge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5InteractActivity.class);
        intent.putExtra("url", LOCAL_PAGE);
        H5InteractActivity activity = Robolectric.buildActivity(H5InteractActivity.class, intent).setup().get();
        H5InteractView view = activity.findViewById(R.id.i6);
        CustomMttWebView webView = (CustomMttWebView) view.getInnerWebview();
        assertEquals(LOCAL_PAGE, shadowOf(webView).getLastLoadedUrl());

        webView.getBridge().invoke("getAppInfo", "{}", "cb6");
        assertEquals(0, lastBridgeAnswer(webView, "cb6").getInt("code"));
    }
}
