package com.tencent.qqlive.mediaad.controller.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdExposureItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCastDLNAItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.VideoAdKinds;

/** In-video ads, the cast report: a cast session's ads are fetched, the ad range exposed once, and the cast player sent past it. */
@RunWith(RobolectricTestRunner.class)
public class CastAdReportTest {
    @Before
    public void start() {
        BackendServer.start();
        JCEServiceConfigImpl.init();
        VideoAdKinds.AD_REPORTS.clear();
    }

    private static void waitFor(int reports) throws InterruptedException {
        for (int i = 0; i < 200 && VideoAdKinds.AD_REPORTS.size() < reports; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        assertEquals(reports, VideoAdKinds.AD_REPORTS.size());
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
        assertEquals("empty_s1", VideoAdKinds.AD_REPORTS.get(0).get("adId"));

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
        for (Map<String, String> report : VideoAdKinds.AD_REPORTS.subList(1, 3)) {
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

    /** A cast anchor of the range [begin, end) whose order, named orderId, has an origin and a valid exposure. */
    private static AdAnchorItem castAnchor(String orderId, long begin, long end) {
        AdInsideCastDLNAItem cast = new AdInsideCastDLNAItem();
        cast.orderItem = new AdOrderItem();
        cast.orderItem.orderId = orderId;
        cast.orderItem.exposureItem = new AdExposureItem();
        cast.orderItem.exposureItem.originExposureReportList = new ArrayList<>(List.of(report("origin", orderId)));
        cast.orderItem.exposureItem.exposureReportList = new ArrayList<>(List.of(report("valid", orderId)));
        AdAnchorItem anchor = new AdAnchorItem();
        anchor.adType = 6;
        anchor.pointItem = new AdAnchorPointItem();
        anchor.pointItem.rangeBegin = begin;
        anchor.pointItem.rangeEnd = end;
        AdTempletItem templet = new AdTempletItem();
        templet.viewType = 20;
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        cast.writeTo(out);
        templet.data = out.toByteArray();
        anchor.templetItemList = new ArrayList<>(List.of(templet));
        return anchor;
    }

    private static AdReport report(String kind, String orderId) {
        AdReport report = new AdReport();
        report.url = new ArrayList<>(List.of(BackendServer.url() + "/qad/report?kind=" + kind + "&oid=" + orderId));
        return report;
    }

    private static List<String> reportedAdIds() {
        List<String> adIds = new ArrayList<>();
        for (Map<String, String> report : VideoAdKinds.AD_REPORTS) {
            adIds.add(report.get("adId"));
        }
        Collections.sort(adIds);
        return adIds;
    }

    @Test
    public void eachOfTwoCastAdRangesIsExposedWithItsOwnOrderAndSkippedAtItsOwnEnd() throws Exception {
        QAdDlnaReportController controller = new QAdDlnaReportController();
        List<Integer> seeks = new ArrayList<>();
        controller.setDlnaReportListener(seeks::add);
        controller.updateStartTime(30);
        AdInsideAnchorResponse response = new AdInsideAnchorResponse();
        response.anchorItemList = new ArrayList<>(List.of(castAnchor("dlna_a", 0, 15000L),
                castAnchor("dlna_b", 30000L, 45000L)));
        controller.onInsideAnchorLoadFinish(0, false, response, true);

        // Casting starts inside the first range: only its own order is exposed, and the cast
        // player is not sent anywhere while the first ad plays.
        controller.switchCastType(1);
        waitFor(2);
        assertEquals(List.of("dlna_a", "dlna_a"), reportedAdIds());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), seeks);

        // Past the first range's end: the cast player is sent past it; the second range stays.
        controller.updateProgress(16000);
        controller.updateProgress(17000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(45), seeks);
        assertEquals(1, controller.mDlnaAdRangeInfos.size());

        // Inside the second range: its own order is exposed.
        controller.updateProgress(31000);
        waitFor(4);
        assertEquals(List.of("dlna_a", "dlna_a", "dlna_b", "dlna_b"), reportedAdIds());
    }
}
