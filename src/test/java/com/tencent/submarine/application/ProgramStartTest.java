package com.tencent.submarine.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.submarine.basic.basicapi.BasicApplication;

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
}
