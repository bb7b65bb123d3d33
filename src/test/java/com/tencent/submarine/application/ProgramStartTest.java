package com.tencent.submarine.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.submarine.application.aspect.UIProcApplicationAspect;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.injector.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    @Test
    public void applicationFromManifestStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SubmarineApplication);
        assertSame(RuntimeEnvironment.getApplication(), BasicApplication.getAppContext());
    }

    @Test
    public void mainProcessGetsTheUiAspectAndTheInjectedContext() {
        SubmarineApplication application = (SubmarineApplication) RuntimeEnvironment.getApplication();
        assertTrue(application.getApplicationAspect() instanceof UIProcApplicationAspect);
        assertSame(application, Config.getContext());
        assertSame(application, UtilsConfig.getAppContext());
    }
}
