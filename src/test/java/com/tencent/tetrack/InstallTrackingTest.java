/*
 * Tests install tracking from start to finish. Each test may put HTML on the Robolectric
 * clipboard, then calls TeTrack.startTrack through track() and checks the JSON answer handed to
 * the response callback and the event names handed to the event callback. Before each test, setUp
 * starts BackendServer and runs AppTrackInitTask. After each test, tearDown clears the
 * BackendServer.SETTING property. track() blocks by pumping the main looper until responses gets
 * its first entry, so every test reads responses.get(0) only after a callback has fired.
 */
package com.tencent.tetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.tencent.submarine.init.task.main.AppTrackInitTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import standin.backend.BackendServer;

/**
 * Install tracking: a first run (or a scheme launch) posts the tracking params found on the clipboard
 * and in the scheme to the tracking server and hands its answer to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
    /**
     * Holds each raw JSON string passed to the response callback. The tests read only the first
     * one, and track() stops waiting as soon as this list is not empty.
     */
    private final List<String> responses = new ArrayList<>();
    /**
     * Holds event names in the order they arrive; their params are dropped. The no-scheme test
     * expects this list to stay empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The server is started first so that the tracking requests made later in the test have
        // something to reach.
        BackendServer.start();
        // The app starts tracking once the user has agreed to the privacy terms.
        new AppTrackInitTask().execute();
    }

    @After
    public void tearDown() {
        // Removes the system property so a value set during one test cannot leak into the next
        // test in the same JVM.
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void firstRunPostsClipboardInvitationAndGetsTransferData() throws Exception {
        // The invitation is a JSON object, URI-encoded so it fits inside an HTML id attribute. The
        // test expects the server to return it unchanged as transferData.
        String invitation = Uri.encode("{\"linkSchema\":\"submarine://com.tencent.submarine/Play?vid=v1\",\"inviter\":\"u7\"}");
        // Only the anchor's id carries params; the paragraph and the link text around it are not
        // part of them.
        putClipboardHtml("<p>share</p><a id=\"" + invitation + "\">open</a>");

        // true marks a first run. No scheme params are passed, so the clipboard is the only
        // source.
        track(true, null);

        JSONObject answer = new JSONObject(responses.get(0));
        assertEquals(0, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        // newApp mirrors the install flag as the string "1". inviteOpen is expected to be "1" when
        // invitation params were sent.
        assertEquals("1", data.getString("newApp"));
        assertEquals("1", data.getString("inviteOpen"));
        // transferData is itself a JSON string nested in data, so it has to be parsed a second
        // time.
        JSONObject transfer = new JSONObject(data.getString("transferData"));
        assertEquals("submarine://com.tencent.submarine/Play?vid=v1", transfer.getString("linkSchema"));
        assertEquals("u7", transfer.getString("inviter"));
        assertEquals("rqd_landing_page_applaunch", events.get(0));
    }

    @Test
    public void schemeParamsWinOverClipboardOnALaterLaunch() throws Exception {
        putClipboardHtml("<a id=\"" + Uri.encode("{\"from\":\"clipboard\"}") + "\">x</a>");
        // The scheme argument uses the same encoding as the clipboard id. With both present,
        // transferData must come from the scheme.
        track(false, Uri.encode("{\"from\":\"scheme\"}"));

        JSONObject data = new JSONObject(responses.get(0)).getJSONObject("data");
        assertEquals("0", data.getString("newApp"));
        assertEquals("scheme", new JSONObject(data.getString("transferData")).getString("from"));
    }

    @Test
    public void laterLaunchWithoutSchemeSendsNothing() throws Exception {
        track(false, null);
        JSONObject answer = new JSONObject(responses.get(0));
        // With no params, the answer is code -1 with an empty transferData. The callback still
        // fires, which is what lets track() stop waiting.
        assertEquals(-1, answer.getInt("code"));
        assertEquals("", answer.getJSONObject("data").getString("transferData"));
        assertEquals(0, events.size());
    }

    /**
     * Each of up to 1000 polling rounds idles the Robolectric main looper, so callbacks posted to
     * it run, and then sleeps 20 ms. The wait therefore gives up after about 20 s.
     */
    private void track(boolean isNewInstall, String paramsInScheme) throws Exception {
        TeTrack.Companion.startTrack("", isNewInstall, "gpu-x", paramsInScheme, response -> {
            responses.add(response);
            // A Kotlin function type that returns Unit needs Java lambdas to return Unit.INSTANCE
            // explicitly.
            return Unit.INSTANCE;
        }, (eventName, params) -> {
            events.add(eventName);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 1000 && responses.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If no answer arrived in time, this fails with a clear assertion instead of an
        // IndexOutOfBoundsException in the caller.
        assertNotNull(responses.isEmpty() ? null : responses.get(0));
    }

    /**
     * Sets the primary clip of the Robolectric application's clipboard. newHtmlText also stores
     * "open" as the plain text, but the params the tests use live only in the HTML.
     */
    private static void putClipboardHtml(String html) {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newHtmlText("share", "open", html));
    }
}
