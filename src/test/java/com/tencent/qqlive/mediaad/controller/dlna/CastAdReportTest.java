package com.tencent.qqlive.mediaad.controller.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.init.config.JCEServiceConfigImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.Part6Kinds;

/** In-video ads, the cast report: a cast session's ads are fetched, the ad range exposed once, and the cast player sent past it. */
@RunWith(RobolectricTestRunner.class)
public class CastAdReportTest {
    @Before
    public void start() {
        BackendServer.start();
        JCEServiceConfigImpl.init();
        Part6Kinds.AD_REPORTS.clear();
    }

    private static void waitFor(int reports) throws InterruptedException {
        for (int i = 0; i < 200 && Part6Kinds.AD_REPORTS.size() < reports; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        assertEquals(reports, Part6Kinds.AD_REPORTS.size());
    }

    @Test
    public void castAdRangeIsExposedOnceAndSkippedAtItsEnd() throws Exception {
        QAdDlnaReportController controller = new QAdDlnaReportController();
        List<Integer> seeks = new ArrayList<>();
        controller.setDlnaReportListener(seeks::add);
        controller.updateStartTime(30);
        controller.updateSessionId("s1");
        for (int i = 0; i < 200 && !controller.mIsLoadFinish; i++) {
            Thread.sleep(50);
        }
        assertTrue("no anchor answer", controller.mIsLoadFinish);
        // The empty order is reported as soon as the answer is read.
        waitFor(1);
        assertEquals("empty_s1", Part6Kinds.AD_REPORTS.get(0).get("adId"));

        // Not cast yet: progress inside the ad range reports nothing.
        controller.updateProgress(1000);
        controller.updateProgress(2000);
        waitFor(1);

        // Casting starts inside the range: its origin and valid exposures go out once.
        controller.switchCastType(1);
        controller.updateProgress(3000);
        controller.updateProgress(4000);
        // They go out on their own threads, so they may arrive in either order.
        waitFor(3);
        Map<String, Map<String, String>> byKind = new HashMap<>();
        for (Map<String, String> report : Part6Kinds.AD_REPORTS.subList(1, 3)) {
            byKind.put(report.get("kind"), report);
        }
        assertEquals(Set.of("origin", "valid"), byKind.keySet());
        Map<String, String> origin = byKind.get("origin");
        assertEquals("dlna_s1", origin.get("adId"));
        assertEquals("1000", origin.get("exposureType"));
        assertEquals("1001", byKind.get("valid").get("exposureType"));

        // Past the range's end: the cast player is sent to start time + the ad's 15 s, once.
        controller.updateProgress(16000);
        controller.updateProgress(17000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(45), seeks);
        assertEquals(0, controller.mDlnaAdRangeInfos.size());
    }
}
