/*
 * Checks the state start-up leaves behind. Robolectric creates the manifest's application before
 * each test, so the application class, the global context holders, the aspect chosen for the main
 * process and the launch tasks already timed by the monitor can be read without running anything.
 * The last two tests run the OMG and crash tasks again by hand on top of that state, with the
 * key-value store set up first, and check the ids and the crash routing they produce.
 */
package com.tencent.submarine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.submarine.application.aspect.UIProcApplicationAspect;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.config.guid.GUIDManager;
import com.tencent.submarine.business.config.main.BusinessConfigImpl;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.basic.crash.CrashObserver;
import com.tencent.submarine.init.task.all.CrashInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.main.OmgModuleInitTask;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    @Test
    public void applicationFromManifestStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SubmarineApplication);
        // The same application instance must be held by BasicApplication, Config and UtilsConfig,
        // since code reaches the context through any of them.
        assertSame(RuntimeEnvironment.getApplication(), BasicApplication.getAppContext());
    }

    @Test
    public void mainProcessGetsTheUiAspectAndTheInjectedContext() {
        SubmarineApplication application = (SubmarineApplication) RuntimeEnvironment.getApplication();
        assertTrue(application.getApplicationAspect() instanceof UIProcApplicationAspect);
        assertSame(application, Config.getContext());
        assertSame(application, UtilsConfig.getAppContext());
    }

    @Test
    public void launchTasksRunWhenTheApplicationAttachesAndIsCreated() {
        // Names in LaunchMonitor's cost map show that these tasks ran during attach and create,
        // though the test never runs them itself.
        Map<String, Long> ran = LaunchMonitor.getInstance().getTaskCostTime();
        assertTrue(ran.containsKey("BusinessProxyInitTask"));
        assertTrue(ran.containsKey("FontStartTask"));
        assertTrue(ProxyContainer.get(IBusinessConfig.class) instanceof BusinessConfigImpl);
    }

    @Test
    public void omgTaskGivesTheDeviceItsIdsAndKeepsThem() {
        new MMKVInitTask().execute();
        // The business config is registered by hand before the OMG task runs, so the task finds it
        // in ProxyContainer in this isolated run.
        ProxyContainer.register(IBusinessConfig.class, new BusinessConfigImpl());
        new OmgModuleInitTask().execute();
        String omgId = BusinessConfigKV.KV_OMG_ID.get();
        // The id must be 32 characters, and DeviceUtil must return the same value the task stored
        // in BusinessConfigKV.
        assertEquals(32, omgId.length());
        assertEquals(omgId, DeviceUtil.getOmgID());
        assertFalse(GUIDManager.getInstance().getCurrentGUID().isEmpty());
    }

    @Test
    public void crashTaskHandsAWorkerThreadsCrashToTheCrashListeners() throws InterruptedException {
        new MMKVInitTask().execute();
        new CrashInitTask().execute();
        List<Throwable> crashes = new ArrayList<>();
        // The observer collects every throwable it is handed into a plain list, which the
        // assertions read after the worker ends.
        CrashObserver.getInstance().registerObserver((thread, throwable) -> crashes.add(throwable));
        IllegalStateException error = new IllegalStateException("worker failed");
        Thread worker = new Thread(() -> {
            throw error;
        });
        worker.start();
        // An uncaught exception's handler runs on the dying thread before it ends. Join therefore
        // returns only after the crash has reached the observer, and it also makes the list
        // written on the worker visible here.
        worker.join();
        assertEquals(1, crashes.size());
        // Exactly one crash arrives, and it is the very exception thrown, not a wrapper.
        assertSame(error, crashes.get(0));
    }
}
