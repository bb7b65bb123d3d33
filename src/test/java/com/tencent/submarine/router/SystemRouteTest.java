/*
 * Drives SystemPageLaunchManager and ActionUtils with Robolectric's application and activities,
 * then reads what was started from the shadows' started-activity queues. Each
 * getNextStartedActivity call takes one entry off its queue, so the reads follow the order of the
 * starts. A System URL handled by SystemPageLaunchManager or ActionUtils on the application starts
 * its settings intent directly. Other app routes first start OpenActivity. A test builds that
 * activity from the captured intent and looks for the page it started, on the activity's own
 * shadow first and then on the application's, as startedBy does. One test first runs
 * LifeCycleInitTask so that a page counts as open.
 */
package com.tencent.submarine.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.route.record.RefReportInfo;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.videosearch.search.ui.SearchActivity;
import com.tencent.submarine.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The System route: "path" picks the system page; an unknown path opens the system settings; a
 * URL without a path opens nothing. Through the app's routes (set at its start) the System and
 * Home URLs open their pages; over an open page an unknown route or a URL of another scheme opens nothing.
 * A route hands on the report info of the page it came from, and no object of another class.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRouteTest {
    /**
     * The System route's base; each test appends its query.
     */
    private static final String PREFIX = "submarine://com.tencent.submarine/System";
    private static final String ROUTE = "submarine://com.tencent.submarine/";

    @Test
    public void pathPicksThePageAndUnknownFallsBackToSettings() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(application);

        // The "wifi" path maps to the Wi-Fi settings action.
        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=wifi", application);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadow.getNextStartedActivity().getAction());

        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=notification", application);
        Intent notification = shadow.getNextStartedActivity();
        // The notification page needs this app's package as an extra so the settings know which
        // app to show.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        assertEquals(application.getPackageName(), notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // A path the manager doesn't know falls back to the general settings action.
        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?path=no_such_page", application);
        assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void systemRouteOpensThePageFromTheAppsRoutes() {
        Application application = RuntimeEnvironment.getApplication();
        // Through ActionUtils the System URL goes straight to the settings intent, with no
        // OpenActivity in between.
        ActionUtils.doAction(application, PREFIX + "?path=wifi");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
    }

    @Test
    public void homeRouteOpensTheLauncher() {
        Application application = RuntimeEnvironment.getApplication();
        // The Home route, unlike System, goes through OpenActivity first.
        ActionUtils.doAction(application, "submarine://com.tencent.submarine/Home");
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        Activity openActivity = Robolectric.buildActivity(OpenActivity.class, open).setup().get();
        Intent home = shadowOf(openActivity).getNextStartedActivity();
        // If OpenActivity started Home through the application, the start is recorded on the
        // application's queue, so that queue is checked next.
        if (home == null) {
            home = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theRouteHandsOnTheReportInfoOfThePageItCameFromButNoOtherObject() {
        Application application = RuntimeEnvironment.getApplication();
        // The RefReportInfo given with the Action should reach the page as its "refParams" extra.
        ActionUtils.doAction(application, new Action(ROUTE + "PersonalCenter?tab=1"), new RefReportInfo("vid=v1&mod_id=3"));
        Intent open = shadowOf(application).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
        Intent page = startedBy(open);
        // The extra arrives as a RefReportInfo holding the same string.
        assertEquals("vid=v1&mod_id=3", ((RefReportInfo) page.getSerializableExtra("refParams")).getRefParams());

        // The extra is replaced with a plain String on the same intent, and startedBy then builds
        // a fresh OpenActivity from it.
        open.putExtra("refParams", "vid=v2");
        // A String under "refParams" is not handed on: the page gets no such extra.
        assertNull(startedBy(open).getSerializableExtra("refParams"));
    }

    /**
     * Builds and sets up an OpenActivity for the intent, then returns the first intent started,
     * checking the activity's shadow before the application's. It returns null if neither queue
     * holds one.
     */
    private static Intent startedBy(Intent open) {
        Activity openActivity = Robolectric.buildActivity(OpenActivity.class, open).setup().get();
        Intent next = shadowOf(openActivity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void noPathOpensNothing() {
        Application application = RuntimeEnvironment.getApplication();
        // A query with no path starts nothing, and neither does the empty string on the next line;
        // one null check covers both calls.
        SystemPageLaunchManager.getInstance().doAction(PREFIX + "?from=push", application);
        SystemPageLaunchManager.getInstance().doAction("", application);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void anUnknownRouteOrAnotherSchemeOpensNothingOverAnOpenPage() {
        // Installs the activity stack so that the SearchActivity built next counts as the open
        // page.
        new LifeCycleInitTask().execute();
        Activity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (String url : new String[] {ROUTE + "NoSuchPage?x=1", "https://example.com/PersonalCenter"}) {
            ActionUtils.doAction(page, url);
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(OpenActivity.class.getName(), open.getComponent().getClassName());
            Activity openActivity = Robolectric.buildActivity(OpenActivity.class, open).setup().get();
            // For both URLs, OpenActivity finishes at once and starts no page.
            assertTrue(openActivity.isFinishing());
            assertNull(url, shadowOf(openActivity).getNextStartedActivity());
        }
    }
}
