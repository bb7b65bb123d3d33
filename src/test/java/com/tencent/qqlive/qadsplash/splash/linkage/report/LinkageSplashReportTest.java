/*
 * Drives the shared QAdLinkageSplashReport singleton and checks its output through the event ids
 * tracked by StatService. The ad init task runs first, then the splash and focus orders are set,
 * because the show-state and focus-replace reports are made while the focus order is present. The
 * focus order is cleared before the mask-show report, and that event is still expected. The
 * animation-failure report is called twice with different reasons, yet only one event may be
 * counted. Events are found by polling with waitFor, and count tallies every occurrence of an id.
 */
package com.tencent.qqlive.qadsplash.splash.linkage.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.odk.StatService;
import com.tencent.qqlive.ona.protocol.jce.AdExposureItem;
import com.tencent.qqlive.ona.protocol.jce.AdFocusOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.submarine.init.task.main.QAdInitTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Linkage splash reports (splash order handing over to the home focus ad): each report becomes an
 * MTA event, focus reports read the focus order, and the animation failure is reported only once.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageSplashReportTest {
    private static final long WAIT_MS = 10000;

    @Test
    public void linkageReportsBecomeEventsAndFailureIsReportedOnce() throws Exception {
        // Init runs before any report, so the reports below are made after the ad setup the other
        // report tests also rely on.
        new QAdInitTask().execute();
        QAdLinkageSplashReport report = QAdLinkageSplashReport.INSTANCE;
        report.setSplashOrderInfo(new SplashAdOrderInfo());
        AdFocusOrderInfo focus = new AdFocusOrderInfo();
        focus.adId = "focus_1";
        focus.exposureItem = new AdExposureItem();
        focus.videoInfo = new AdVideoInfo();
        // The focus order carries an ad id, an exposure item and a video with a vid, the fields
        // the focus reports get to read.
        focus.videoInfo.vid = "v_1";
        report.setFocusOrderInfo(focus);

        report.doLinkageShowStateReport(SplashLinkageParams.ShowState.START_HOME);
        report.doFocusReplaceReport();
        report.doAnimationFailedReport("first");
        report.doAnimationFailedReport("second");
        // Clearing the focus order here means the mask-show event below must still be produced
        // with no focus order set.
        report.setFocusOrderInfo(null);
        report.doFocusMaskShowReport();

        waitFor("QAdSplashLinkageShowState");
        waitFor("QAdSplashLinkFocusReplaceEventReport");
        waitFor("QAdFocusMaskShow");
        waitFor("QAdSplashLinkageAnimationFailed");
        // After the first failure event shows up, 300 ms more gives a late second event time to
        // arrive, so the count of 1 really rules out a duplicate.
        Thread.sleep(300);
        assertEquals(1, count("QAdSplashLinkageAnimationFailed"));
    }

    /**
     * Counts every matching entry rather than stopping at the first, since the tracked id list can
     * hold the same id more than once.
     */
    private static int count(String id) {
        int n = 0;
        for (String e : StatService.getTrackedEventIds()) {
            if (id.equals(e)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls every 20 ms and fails with a message naming the id once WAIT_MS (10 s) passes without
     * that event.
     */
    private static void waitFor(String id) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (count(id) == 0) {
            assertTrue("no event " + id, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
