package com.tencent.qqlive.modules.vb.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.tencent.qqlive.modules.vb.apm.customdata.IApmCustomDataEditor;
import com.tencent.qqlive.modules.vb.apm.service.ApmConfig;
import com.tencent.qqlive.modules.vb.apm.service.IVBApmService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.rmonitor.RMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** APM job: the APM service, found through the registry, starts the monitors its config samples in. */
@RunWith(RobolectricTestRunner.class)
public class ApmServiceTest {
    @Test
    public void startsTheSampledMonitorsAndKeepsCustomData() {
        Application app = RuntimeEnvironment.getApplication();
        IVBApmService apm = RAFT.get(IVBApmService.class);
        // The app's launch tasks pre-init it and hand it an empty config, which starts nothing: a real start still works.
        ApmConfig config = new ApmConfig();
        config.setContext(app);
        config.setAppVersion("1.2.3");
        // Global sampling 100%; drop-frame and looper-stack in, the release type turns looper-stack off.
        config.setConfigJson("{\"default\":{\"sampleRatio\":100,\"dropFrame\":{\"sampleRatio\":100},"
                + "\"looperStack\":{\"sampleRatio\":100}},\"release\":{\"looperStack\":{\"sampleRatio\":0}}}");
        apm.start(config, "release");
        assertEquals(24, RMonitor.getStartedModes());
        assertEquals("1.2.3", RMonitor.getProperty(103));

        IApmCustomDataEditor editor = apm.getGlobalCustomDataEditor();
        editor.putStringParam("page", "home");
        editor.addStringToStringArrayParam("tabs", "feeds");
        assertEquals("home", editor.getStringParam("page"));
        assertEquals("[feeds]", String.valueOf(editor.getStringArrayParam("tabs")));
        // Native memory was not sampled in, so there is nothing to dump.
        assertFalse(apm.dumpMemoryUsage(app.getFilesDir() + "/natmem.txt"));
    }
}
