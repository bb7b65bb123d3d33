/*
 * Opens the personal center on its settings tab and drives it as a user would. Views are found by
 * visible text or content description and clicked, with the main looper idled two seconds after
 * each click, and navigation is judged by which texts are found under the decor view afterwards.
 * The switch tests read stored values from SettingsConfig and PushPermissionUtil. One of them also
 * sends a pb request through the RAFT-provided IVBPBService to a route registered on the backend,
 * to read the header the switch produces.
 */
package com.tencent.submarine.business.personalcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenUserTypeRequest;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.push.utils.PushPermissionUtil;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.configurator.group.SettingsConfig;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * The personal center's settings tab (PersonalCenter with destPath "setting") shows the settings page;
 * its rows open the about page (version checked), the protocol pages and the privacy pages, whose back buttons
 * lead back, and clear the cache; its switches (push messages, personalised content) store their settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterSettingsTest {
    @BeforeClass
    public static void startBackend() {
        // The backend answers the version check and the pb request.
        BackendServer.start();
    }

    @Before
    public void setUp() {
        new ImageLoaderInitTask().execute();
    }

    private static void idle() {
        // Two seconds of virtual time lets work posted by a click or page change run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A depth-first search that returns the first shown view in child order whose content
     * description (null counts as empty) or TextView text equals the given text. A group can match
     * on its own description before its children are searched. Hidden views never match, so pages
     * behind the current one are skipped.
     */
    static View find(View view, String text) {
        if (view.isShown() && (text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the text as the message when nothing matches; returns root so callers keep
     * searching the same tree.
     */
    private static View tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        idle();
        return root;
    }

    private static PersonalCenterActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
        intent.putExtra("destPath", "setting");
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void settingsRowsOpenAboutAndProtocolPages() throws InterruptedException {
        // Every search starts from the decor view, so it covers whatever page is currently shown.
        View root = openSettings().getWindow().getDecorView();

        tap(root, "About");
        // This text appears only once the version check has answered.
        assertNotNull("the version check answered", find(root, "Latest version"));
        tap(root, "Back");
        assertNotNull(find(root, "Terms of service"));

        tap(root, "Terms of service");
        // Opening the protocol page hides the settings rows, so "About" is no longer found.
        assertNull("the settings rows are gone", find(root, "About"));
        assertNotNull(find(root, "Terms of service"));
        tap(root, "Back");
        assertNotNull(find(root, "About"));

        tap(root, "Clear cache");
        // The clearing finishes off the main thread. The loop makes up to 300 rounds of idling
        // plus a 10 ms real sleep, about 3 s in all, until its report appears.
        for (int i = 0; i < 300 && find(root, "Cache cleared") == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull(find(root, "Cache cleared"));
    }

    @Test
    public void cacheClearedAfterItsPageClosedReportsNothing() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
        intent.putExtra("destPath", "setting");
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
        idle();
        find(controller.get().getWindow().getDecorView(), "Clear cache").performClick();
        // The page is destroyed right after the click, before the clearing can report back.
        controller.pause().stop().destroy();
        // The clearing finishes and reports a second later, when the page is gone.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void switchesStoreTheSettingsAndTheRecommendationOneReachesThePbHeader() throws Exception {
        SettingsConfig settings = ConfigHelper.getInstance().getSettingsConfig();
        // Both switches start on, so each tap below turns one off.
        settings.putMessageBool(true);
        settings.putContentRecommendationSwitchBool(true);
        View root = openSettings().getWindow().getDecorView();
        tap(root, "Push messages");
        assertFalse(PushPermissionUtil.hasUserPushPermission());
        tap(root, "Privacy settings");
        tap(root, "Personalized recommendation");
        tap(root, "Personalized content");
        assertFalse(settings.getContentRecommendationSwitchBool());

        String[] header = {null};
        CountDownLatch sent = new CountDownLatch(1);
        // The handler records the recommendation_switch header, releases the latch and answers
        // with an empty body.
        BackendServer.register("/trpc.test.Settings/Header", request -> {
            header[0] = request.headers.get("recommendation_switch");
            sent.countDown();
            return new byte[0];
        });
        // No config and no callback: only the outgoing header matters.
        RAFT.get(IVBPBService.class).send(new SubmarineTeenUserTypeRequest.Builder().build(), "trpc.test.Settings",
                "/trpc.test.Settings/Header", (VBPBRequestConfig) null, null);
        assertTrue("no pb request", sent.await(10, TimeUnit.SECONDS));
        // "0" is the header value once personalised content is switched off.
        assertEquals("0", header[0]);
    }

    @Test
    public void personalizedRecommendationMovesTagsBetweenLists() {
        View root = openSettings().getWindow().getDecorView();
        tap(root, "Privacy settings");
        tap(root, "Personalized recommendation");
        // Two tag lists: the user's chosen tags and the remaining ones.
        ViewGroup mine = root.findViewById(R.id.al_my_tags);
        ViewGroup others = root.findViewById(R.id.al_remaining_tags);
        int count = others.getChildCount();
        String tag = ((TextView) others.getChildAt(0)).getText().toString();

        // Clicking the first remaining tag moves it to the end of the user's list: remaining
        // shrinks by one and that tag becomes the last of mine.
        others.getChildAt(0).performClick();
        idle();
        assertEquals(count - 1, others.getChildCount());
        assertEquals(tag, ((TextView) mine.getChildAt(mine.getChildCount() - 1)).getText().toString());

        // Clicking that last tag moves it back, restoring the original remaining count.
        mine.getChildAt(mine.getChildCount() - 1).performClick();
        idle();
        assertEquals(count, others.getChildCount());
        // Back leaves the recommendation page; "Clear cache" being found again shows the settings
        // page is back.
        tap(root, "Back");
        assertNotNull(find(root, "Clear cache"));
    }
}
