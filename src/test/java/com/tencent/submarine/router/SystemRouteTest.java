package com.tencent.submarine.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The System route: "path" picks the system page; an unknown path opens the system settings; a
 * URL without a path opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRouteTest {
    private static final String PREFIX = "submarine://com.tencent.submarine/System";

    @Test
    public void pathPicksThePageAndUnknownFallsBackToSettings() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(application);

        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=wifi", application);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadow.getNextStartedActivity().getAction());

        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=notification", application);
        Intent notification = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        assertEquals(application.getPackageName(), notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=no_such_page", application);
        assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void noPathOpensNothing() {
        Application application = RuntimeEnvironment.getApplication();
        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?from=push", application);
        SystemPageLaunchManager.getInstance().doAction("", application);
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
