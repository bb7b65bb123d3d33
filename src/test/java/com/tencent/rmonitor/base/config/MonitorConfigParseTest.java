/*
 * Feeds JSON strings to ConfigParserImplV7.parseConfig and checks what lands in a fresh
 * RMonitorConfig. The checks cover the global sample ratio, safe-mode feature names, the atta
 * object, and per-plugin configs looked up by feature name. BaseInfo is set up first because
 * safe-mode entries are matched against BaseInfo.userMeta.sdkVersion. One test checks that the
 * launch_metric feature creates or removes a marker file. Another checks that malformed or null
 * input is refused without changing plugin defaults.
 */
package com.tencent.rmonitor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.rmonitor.base.config.data.FdLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.MemoryLeakPluginConfig;
import com.tencent.rmonitor.base.config.data.RMonitorConfig;
import com.tencent.rmonitor.base.config.data.RPluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagConfig;
import com.tencent.rmonitor.base.config.impl.ConfigParserImplV7;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The monitor config parse: the delivered JSON goes into the monitor config and its plugin configs.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorConfigParseTest {

    @Before
    public void setUp() {
        // Run before each test, so userMeta.sdkVersion, which the JSON strings are built from, is
        // filled.
        BaseInfo.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesGlobalAndPluginConfigs() throws Exception {
        RMonitorConfig config = new RMonitorConfig();
        // Two safe-mode entries: only the one whose sdk_version equals the running SDK counts, and
        // its empty name is dropped, leaving only db. The unknown feature name does not make the
        // parse fail.
        String json = "{\"sample_ratio\":0.5,"
                + "\"safe_mode\":[{\"sdk_version\":\"0.0.1\",\"feature_names\":[\"io\"]},"
                + "{\"sdk_version\":\"" + BaseInfo.userMeta.sdkVersion + "\",\"feature_names\":[\"db\",\"\"]}],"
                + "\"atta\":{\"id\":\"a1\"},"
                + "\"features\":["
                + "{\"name\":\"activity_leak\",\"enabled\":true,\"threshold\":7,\"auto_dump\":false,\"loop_max_count\":3},"
                + "{\"name\":\"fd_leak\",\"sample_ratio\":0.25,\"fd_monitor_switch\":5},"
                + "{\"name\":\"work_thread_lag\",\"threads\":[{\"thread_name\":\"io\",\"lag_threshold\":300}]},"
                + "{\"name\":\"no_such_plugin\",\"enabled\":true}]}";

        assertTrue(new ConfigParserImplV7().parseConfig(new JSONObject(json), config));

        assertEquals(0.5f, config.sampleRatio, 0f);
        // The 0.0.1 entry and the empty name add nothing.
        assertEquals(1, config.safeMode.size());
        assertEquals("db", config.safeMode.get(0));
        // atta is kept as a JSON object.
        assertEquals("a1", config.attaConfig.getString("id"));
        // activity_leak is parsed into a MemoryLeakPluginConfig, so the cast holds.
        MemoryLeakPluginConfig leak = (MemoryLeakPluginConfig) config.getPluginConfig("activity_leak");
        assertTrue(leak.enabled);
        assertEquals(7, leak.threshold);
        assertFalse(leak.isAutoDump());
        assertEquals(3, leak.getLoopMaxCount());
        FdLeakPluginConfig fd = (FdLeakPluginConfig) config.getPluginConfig("fd_leak");
        // A feature's own sample_ratio goes to its plugin config, apart from the global 0.5.
        assertEquals(0.25f, fd.sampleRatio, 0f);
        assertEquals(5, fd.fdMonitorSwitch);
        WorkThreadLagConfig lag = (WorkThreadLagConfig) config.getPluginConfig("work_thread_lag");
        // Per-thread lag thresholds are looked up by thread_name; 300 is read back as a long.
        assertEquals(300L, lag.getConfigForSingleThread("io").lagThreshold);
    }

    @Test
    public void safeModeEntryWithoutFeatureNamesLeavesTheRestApplied() throws Exception {
        RMonitorConfig config = new RMonitorConfig();
        // A matching version with no feature_names adds nothing to safe mode, and the features
        // list after it is still applied.
        String json = "{\"safe_mode\":[{\"sdk_version\":\"" + BaseInfo.userMeta.sdkVersion + "\"}],"
                + "\"features\":[{\"name\":\"activity_leak\",\"threshold\":9}]}";

        assertTrue(new ConfigParserImplV7().parseConfig(new JSONObject(json), config));

        assertTrue(config.safeMode.isEmpty());
        assertEquals(9, ((MemoryLeakPluginConfig) config.getPluginConfig("activity_leak")).threshold);
    }

    @Test
    public void launchMetricSwitchesTheNextLaunchMonitorMarker() throws Exception {
        RMonitorConfig config = new RMonitorConfig();
        ConfigParserImplV7 parser = new ConfigParserImplV7();
        // enabled true creates the marker file for the next launch; the same feature with enabled
        // false removes it again.
        parser.parseConfig(new JSONObject("{\"features\":[{\"name\":\"launch_metric\",\"enabled\":true}]}"), config);
        assertTrue(AppLaunchMonitorInstaller.getMarkerFile("RMonitor_launch_monitor").exists());

        parser.parseConfig(new JSONObject("{\"features\":[{\"name\":\"launch_metric\",\"enabled\":false}]}"), config);
        assertFalse(AppLaunchMonitorInstaller.getMarkerFile("RMonitor_launch_monitor").exists());
    }

    @Test
    public void malformedConfigIsRefusedAndPluginDefaultsStay() throws Exception {
        RMonitorConfig config = new RMonitorConfig();
        // Snapshot copied by clone, so the later comparison is against the defaults from before
        // any parse.
        RPluginConfig before = config.getPluginConfig("activity_leak").clone();
        // features given as a string instead of an array makes parseConfig return false, and so
        // does a null object.
        assertFalse(new ConfigParserImplV7().parseConfig(new JSONObject("{\"features\":\"not a list\"}"), config));
        assertFalse(new ConfigParserImplV7().parseConfig(null, config));
        // The failed parses leave activity_leak's enabled flag as it was.
        assertEquals(before.enabled, config.getPluginConfig("activity_leak").enabled);
    }
}
