package com.tencent.qqlive.modules.vb.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor;
import com.tencent.qqlive.modules.vb.apm.service.ApmConfig;
import com.tencent.qqlive.modules.vb.apm.service.IVBApmService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.config.data.RMonitorConfig;
import com.tencent.rmonitor.base.config.data.RPluginConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** APM: the APM service, found through the registry, starts the monitors its config samples in. */
@RunWith(RobolectricTestRunner.class)
public class ApmServiceTest {
    @After
    public void tearDown() {
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void startsTheSampledMonitorsAndKeepsCustomData() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IVBApmService apm = RAFT.get(IVBApmService.class);
        // The app's launch tasks pre-init it and hand it an empty config, which starts nothing: a real start still works.
        ApmConfig config = new ApmConfig();
        config.setContext(app);
        config.setAppVersion("1.2.3");
        config.setAppId("apm_app");
        // Global sampling 100%; drop-frame and looper-stack in, the release type turns looper-stack off.
        config.setConfigJson("{\"default\":{\"sampleRatio\":100,\"dropFrame\":{\"sampleRatio\":100},"
                + "\"looperStack\":{\"sampleRatio\":100}},\"release\":{\"looperStack\":{\"sampleRatio\":0}}}");
        apm.start(config, "release");
        assertEquals(24, RMonitor.getStartedModes());
        assertEquals("1.2.3", RMonitor.getProperty(103));
        // The monitor SDK loads its remote config (parsed by its parser) and hands it to the APM service: looper
        // stacks, off in the delivered config, are on at full sampling (in the APM config); the leak check is off.
        RPluginConfig looper = RMonitorConfig.getInstance().getPluginConfig("looper_stack");
        for (int i = 0; i < 500 && !looper.enabled; i++) {
            Thread.sleep(20);
        }
        assertTrue(looper.enabled);
        assertEquals(1f, looper.sampleRatio, 0f);
        assertFalse(RMonitorConfig.getInstance().getPluginConfig("activity_leak").enabled);

        IApmCustomDataEditor editor = apm.getGlobalCustomDataEditor();
        editor.putStringParam("page", "home");
        editor.addStringToStringArrayParam("tabs", "feeds");
        assertEquals("home", editor.getStringParam("page"));
        assertEquals("[feeds]", String.valueOf(editor.getStringArrayParam("tabs")));
        // Native memory was not sampled in, so there is nothing to dump.
        assertFalse(apm.dumpMemoryUsage(app.getFilesDir() + "/natmem.txt"));
    }
}
