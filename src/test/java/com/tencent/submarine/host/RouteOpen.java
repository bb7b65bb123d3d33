package com.tencent.submarine.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.init.task.main.RouteInitTask;
import com.tencent.submarine.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Opens a route URL from the home page of a user who agreed to the consent, as the app does (ActionUtils, then
 * OpenActivity), and starts the page it routes to, which must be of the given class. The home page and the consent
 * are gone again when the page starts. The caller closes the page (its player with it) when done.
 */
public final class RouteOpen {
    private RouteOpen() {
    }

    public static <A extends Activity> ActivityController<A> open(String url, Class<A> page) {
        // While the home page is open, frames come 16 ms apart, as a device draws them (its animations run on them).
        boolean paused = ShadowChoreographer.isPaused();
        Duration frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        new MMKVInitTask().execute();
        new LifeCycleInitTask().execute();
        new RouteInitTask().execute();
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // the pages the home page opened itself
        }
        ActionUtils.doAction(home.get(), url);
        Activity open = Robolectric.buildActivity(OpenActivity.class, shadowOf(home.get()).getNextStartedActivity())
                .setup().get();
        Intent intent = shadowOf(open).getNextStartedActivity();
        home.pause().stop().destroy();
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
        ShadowChoreographer.setPaused(paused);
        ShadowChoreographer.setFrameDelay(frameDelay);
        // The frame the home page waits for comes, so that nothing stays held behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }
}
