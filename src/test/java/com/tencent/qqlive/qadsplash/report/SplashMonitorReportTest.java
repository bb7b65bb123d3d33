package com.tencent.qqlive.qadsplash.report;

import com.tencent.odk.StatService;
import com.tencent.submarine.init.task.main.QAdInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Splash monitor (dp3) reports: the JSON body is posted to the dp3 address, which the backend
 * setting points at the stand-in; a report the server refuses is retried and then counted as an
 * MTA error event.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashMonitorReportTest {
    private static final long WAIT_MS = 10000;

    @Before
    public void setUp() {
        BackendServer.start();
        new QAdInitTask().execute();
    }

    @Test
    public void monitorReportIsPostedToTheStandIn() throws Exception {
        String body = "{\"body\":[{\"code\":1154,\"oid\":\"oid_" + System.nanoTime() + "\"}]}";
        QAdSplashMonitorReportInfo.makeReportInfo(body).sendReport(null);
        waitUntil(() -> SplashAdKinds.DP3_BODIES.contains(body));
    }

    @Test
    public void refusedReportEndsAsErrorEvent() throws Exception {
        int before = count();
        QAdSplashMonitorReportInfo.makeReportInfo("not json").sendReport(null);
        waitUntil(() -> count() > before);
    }

    private static int count() {
        int n = 0;
        for (String id : StatService.getTrackedEventIds()) {
            if ("AdSplashDP3ReportError".equals(id)) {
                n++;
            }
        }
        return n;
    }

    private static void waitUntil(MainLooperWait.Condition condition) throws Exception {
        MainLooperWait.until(WAIT_MS, condition);
    }
}
