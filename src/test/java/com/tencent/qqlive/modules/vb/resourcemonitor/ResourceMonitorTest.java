/*
 * Checks that a memory monitor built over a recording capture reports samples after open and stops
 * sampling after close. The capture appends "open" and "close" to events and each sample to
 * samples. Both are copy-on-write lists, so the test can read them while callbacks are still
 * adding to them. The test polls until three samples arrive, running pending main-looper tasks
 * between short sleeps. It then closes twice and compares the sample count across two later idle
 * periods.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBMemoryCollectData;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBMemoryMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resource monitor: an open memory monitor samples at its interval until it is closed. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorTest {
    @Test
    public void memoryIsSampledWhileOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        List<VBMemoryCollectData> samples = new CopyOnWriteArrayList<>();
        VBMemoryMonitor monitor = new VBMemoryMonitor(new IVBDataCapture<VBMemoryCollectData>() {
            @Override
            public void open() {
                events.add("open");
            }

            @Override
            public void close() {
                events.add("close");
            }

            @Override
            public void dataUpdate(VBMemoryCollectData data) {
                samples.add(data);
            }
        }, 20);
        monitor.open(app);
        // Bounded at 200 rounds of a 10 ms sleep each, so a monitor that never samples fails the
        // assertion below instead of hanging the test.
        for (int i = 0; i < 200 && samples.size() < 3; i++) {
            Thread.sleep(10);
            // Robolectric's paused main looper runs posted tasks only when idled, so each round
            // lets any sample posted there reach the capture.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("samples: " + samples.size(), samples.size() >= 3);
        assertTrue(samples.get(0).javaHeapKb > 0);
        monitor.close();
        monitor.close();
        // The count is taken after one pause and compared after a second one, so a sample posted
        // before close but delivered late is not counted as coming after close.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int count = samples.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Closed once (a second close does nothing), and no sample comes after.
        assertTrue(events.toString(), events.size() == 2 && "close".equals(events.get(1)));
        assertTrue(samples.size() == count);
    }
}
