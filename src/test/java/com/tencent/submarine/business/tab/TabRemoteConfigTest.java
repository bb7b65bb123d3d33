/*
 * Drives the TAB toggle and config layer through TabManagerHelper against the backend. setUp runs
 * the store, business config and proxy launch tasks, clears the helper's static sTabSDK by
 * reflection and starts the backend. tearDown clears the SDK again and removes the backend address
 * property. The first test starts through RemoteConfigInitTask, reads toggles and configs after
 * the fetch, checks the exposure logs, then restarts with the backend unreachable to show the
 * values come back from storage. The second test initialises the helper directly, flips a toggle
 * on the backend and expects refresh to notify a registered listener.
 */
package com.tencent.submarine.business.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.init.task.all.BusinessConfigInitTask;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.RemoteConfigInitTask;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;
import standin.backend.SdkKinds;

/**
 * A/B toggles and remote config (TAB): fetched from the backend at start, stored, read back after a
 * restart, exposures reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TabRemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        // The launch tasks that the TAB task rests on (store, GUID, business config); the TAB task runs again here.
        new MMKVInitTask().execute();
        new BusinessConfigInitTask().execute();
        new BusinessProxyInitTask().execute();
        // Clearing sTabSDK before each test makes the next init build a new SDK instead of reusing
        // the one from an earlier test.
        resetTabManager();
        BackendServer.start();
    }

    @After
    public void tearDown() throws Exception {
        resetTabManager();
        // Drops any backend address override a test set, so that later tests reach the normal
        // backend.
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void startFetchesStoresAndReadsBackAfterRestart() throws Exception {
        // Before the start the app's reads give their defaults.
        assertFalse(TabManagerHelper.isToggleOn("toggle_favorite_entrance"));
        // With nothing fetched yet, the caller's default "none" is what comes back.
        assertEquals("none", TabManagerHelper.getConfigString("default_definition", "none"));

        new RemoteConfigInitTask().execute();
        // The fetch is asynchronous, so both values are polled until they have arrived.
        waitFor(() -> TabManagerHelper.isToggleOn("toggle_favorite_entrance")
                && TabManagerHelper.getConfigInt("config_feeds_retry_times") == 3);
        // A minute of use later the reads are reported as exposures again.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(61));
        assertTrue(TabManagerHelper.isToggleOn("toggle_favorite_entrance"));
        assertFalse(TabManagerHelper.isToggleOn("toggle_player_tips_module"));
        assertEquals(3, TabManagerHelper.getConfigInt("config_feeds_retry_times"));
        assertEquals("hd", TabManagerHelper.getConfigString("default_definition"));
        // Keys the backend does not deliver fall back to the caller's default, for strings and
        // JSON objects alike.
        assertEquals("fallback", TabManagerHelper.getConfigString("config_not_delivered", "fallback"));
        JSONObject defaultJson = new JSONObject();
        assertEquals(defaultJson, TabManagerHelper.getConfigJSONObject("config_not_delivered", defaultJson));
        // The reads are reported as exposures once the fetch's report switch has been applied.
        waitFor(() -> TabManagerHelper.isToggleOn("toggle_favorite_entrance")
                && TabManagerHelper.getConfigInt("config_feeds_retry_times") == 3
                && logged("rqd_toggle_expimpression") && logged("rqd_config_expimpression"));

        // Restart with the backend out of reach: the stored values are read back.
        resetTabManager();
        // Port 1 on loopback makes the fetch fail, so the reads below can only pass if the values
        // come from storage.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:1");
        new RemoteConfigInitTask().execute();
        waitFor(() -> TabManagerHelper.isToggleOn("toggle_favorite_entrance"));
        assertEquals(3, TabManagerHelper.getConfigInt("config_feeds_retry_times"));
        assertEquals("hd", TabManagerHelper.getConfigString("default_definition"));
    }

    @Test
    public void backendChangeReachesToggleListenerOnRefresh() throws Exception {
        // Initialises the helper without the launch task; the wait confirms the first fetch
        // delivered the toggle as on.
        TabManagerHelper.init(org.robolectric.RuntimeEnvironment.getApplication(), null, null);
        waitFor(() -> TabManagerHelper.isToggleOn("toggle_feeds_auto_retry"));
        List<String> changed = new ArrayList<>();
        // Each toggle key the listener receives is appended to changed.
        ITabToggleInfoListener listener = changed::add;
        TabManagerHelper.addToggleInfoListener("toggle_feeds_auto_retry", listener);

        // Changes the backend's answer for this toggle; the finally block sets it back to on for
        // other tests.
        SdkKinds.setToggle("toggle_feeds_auto_retry", false);
        try {
            // Refresh fetches again, and the wait needs both the new value and a listener call.
            TabManagerHelper.refresh(null);
            waitFor(() -> !TabManagerHelper.isToggleOn("toggle_feeds_auto_retry") && !changed.isEmpty());
            assertEquals("toggle_feeds_auto_retry", changed.get(0));
        } finally {
            SdkKinds.setToggle("toggle_feeds_auto_retry", true);
        }
    }

    /**
     * Scans every captured log message, of any tag, for the text, skipping null messages.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs up to 1200 rounds of idling the main looper and then sleeping 25 ms, about 30 seconds.
     * The looper is idled each round because the results may be posted to the main thread. The
     * final assertion checks the condition once more, so a timeout fails with a message.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static void resetTabManager() throws Exception {
        // sTabSDK is private and static, so it is reset by reflection with a null target.
        Field field = TabManagerHelper.class.getDeclaredField("sTabSDK");
        field.setAccessible(true);
        field.set(null, null);
    }
}
