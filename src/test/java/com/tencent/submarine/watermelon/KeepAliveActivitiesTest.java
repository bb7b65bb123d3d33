/*
 * Checks the keep-alive manager's start-up through Robolectric's record of started activities.
 * init is called twice with a count of 3, yet exactly three pixel activities, Activity1 to
 * Activity3, must be started, in any order, and nothing after them. An Activity1 built directly
 * must already be finishing once create returns.
 */
package com.tencent.submarine.watermelon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The keep-alive manager brings up the helper processes by starting their pixel activities, each
 * of which closes itself as soon as it is created.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveActivitiesTest {
    @Test
    public void startsEachPixelActivityOnceAndTheyCloseAtOnce() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApplication = shadowOf(application);

        WaterManager.getInstance().init(application, 3);
        // The second init must not start the activities again; the null check below proves that no
        // fourth intent was queued.
        WaterManager.getInstance().init(application, 3);

        Intent first = shadowApplication.getNextStartedActivity();
        Intent second = shadowApplication.getNextStartedActivity();
        Intent third = shadowApplication.getNextStartedActivity();
        // A set is used because the start order is not part of the rule.
        java.util.Set<String> started = new java.util.HashSet<>(java.util.Arrays.asList(
                first.getComponent().getClassName(), second.getComponent().getClassName(),
                third.getComponent().getClassName()));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(Activity1.class.getName(),
                Activity2.class.getName(), Activity3.class.getName())), started);
        // Only the first intent's flags are checked; FLAG_ACTIVITY_NEW_TASK is required to start
        // an activity from an application context.
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowApplication.getNextStartedActivity());

        Activity1 pixel = Robolectric.buildActivity(Activity1.class, new Intent(application, Activity1.class)).create().get();
        assertTrue(pixel.isFinishing());
    }
}
