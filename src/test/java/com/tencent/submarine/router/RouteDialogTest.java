package com.tencent.submarine.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Route dialogs: a route of pageType "alert" brings the current page (home) back with the dialog's
 * config, and the page shows the dialog with the route's params; a fission invite asks for a signed-in user,
 * so without one no dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDialogTest {
    private static final String PREFIX = "submarine://com.tencent.submarine/";

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the URL from the page through the router; whether a dialog showing the text is shown then. */
    private static boolean route(ActivityController<HomeActivity> page, String url, String text) {
        while (shadowOf(page.get()).getNextStartedActivity() != null) {
            // the pages the home page opened itself before
        }
        ActionUtils.doAction(page.get(), url);
        Intent back = shadowOf(page.get()).getNextStartedActivity();
        if (OpenActivity.class.getName().equals(back.getComponent().getClassName())) {
            ActivityController<OpenActivity> open = Robolectric.buildActivity(OpenActivity.class, back).setup();
            back = shadowOf(open.get()).getNextStartedActivity();
            open.pause().stop().destroy();
        }
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        page.newIntent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAlertRouteShowsItsDialogOverTheCurrentPage() {
        // The user agreed to the consent before; the home page is open. Its frames come 16 ms apart.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        new MMKVInitTask().execute();
        new LifeCycleInitTask().execute();
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        ActivityController<HomeActivity> page = Robolectric.buildActivity(HomeActivity.class).setup();

        assertFalse(route(page, PREFIX + "FissionInvite?pageType=alert&title=Invite", "Invite"));
        assertTrue(route(page, PREFIX + "LocalPromotion?pageType=alert&title=Summer%20deal", "Summer deal"));
        // The page leaves the process's activity stack and the consent is taken back: the next tests
        // start without them.
        page.pause().stop().destroy();
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
    }
}
