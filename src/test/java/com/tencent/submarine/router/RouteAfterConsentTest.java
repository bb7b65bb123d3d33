package com.tencent.submarine.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterActivity;
import com.tencent.submarine.ui.activity.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * A route URL from outside on a cold start waits on the home page until the user agrees to the
 * privacy consent, then opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteAfterConsentTest {
    private static final String PREFIX = "submarine://com.tencent.submarine/";
    private final List<Activity> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * The next activity that one of the pages opened here started (the route goes from page to page). Work that an
     * earlier test of the JVM left running may still start a page through the application, which is no part of it.
     */
    private Intent nextStarted() {
        Intent next = null;
        for (int i = 0; next == null && i < opened.size(); i++) {
            next = shadowOf(opened.get(i)).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The route's trampoline: it starts its target and finishes at once, and like the system the test destroys it
     * then, so it leaves the activity stack (the launch chain goes on with the page on top, the home page).
     */
    private void open(Intent intent) {
        ActivityController<OpenActivity> open = Robolectric.buildActivity(OpenActivity.class, intent).setup();
        opened.add(open.get());
        if (open.get().isFinishing()) {
            open.pause().stop().destroy();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRouteUrlOpensOnceTheConsentIsAgreed() throws InterruptedException {
        // The activity stack, as the launch tasks install it on each Application.
        new LifeCycleInitTask().execute();
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        String url = PREFIX + "PersonalCenter";
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        Intent home = nextStarted();
        while (home != null && !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            home = nextStarted(); // the shadows keep one list of started pages: one that an earlier test's work started
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(url, home.getStringExtra("next_action"));
        opened.add(Robolectric.buildActivity(HomeActivity.class, home).setup().get());

        View agree = null;
        for (int i = 0; i < 100 && agree == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                agree = agree == null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), "Agree") : agree;
            }
        }
        assertNotNull(agree);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertNotEquals("nothing opens before the consent", PersonalCenterActivity.class.getName(),
                    next.getComponent().getClassName());
        }
        while (!agree.isClickable()) {
            agree = (View) agree.getParent();
        }
        agree.performClick();

        Intent target = null;
        for (int i = 0; i < 100 && target == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next = nextStarted(); next != null && target == null; next = nextStarted()) {
                if (OpenActivity.class.getName().equals(next.getComponent().getClassName())) {
                    open(next);
                } else if (PersonalCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                    target = next;
                }
            }
        }
        assertNotNull("the route opened after the consent", target);
    }
}
