package com.tencent.submarine.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterActivity;
import com.tencent.submarine.ui.activity.HomeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.backend.BackendServer;

/**
 * A route URL from outside waits on the home page (its next action) until the user has agreed to
 * the privacy consent; once agreed, with the home page open, it opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteAfterConsentTest {
    private static final String PREFIX = "submarine://com.tencent.submarine/";

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static Intent open(String url) {
        Activity open = Robolectric.buildActivity(OpenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                .setup().get();
        Intent next = shadowOf(open).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aRouteUrlWaitsForTheConsentThenOpens() {
        // The activity stack, as the launch tasks install it on each Application; a user who has not
        // agreed yet.
        new LifeCycleInitTask().execute();
        new MMKVInitTask().execute();
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
        String url = PREFIX + "PersonalCenter";
        Intent home = open(url);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(url, home.getStringExtra("next_action"));

        // Agreed (what the consent dialog's Agree stores), with the home page open: the URL opens its page.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(PersonalCenterActivity.class.getName(), open(url).getComponent().getClassName());
    }
}
