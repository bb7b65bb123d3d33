/*
 * Drives the roll-ad model and the anchor model against a local backend that is started before
 * each test, then checks what their listeners report. Each preroll model's listener appends its
 * result code and response to two shared lists in step. waitForAnswers alternates short sleeps
 * with draining the Robolectric main looper, so callbacks posted to the main thread get to run.
 * The tests then assert the number and content of the collected answers, including that a
 * cancelled request adds nothing.
 */
package com.tencent.qqlive.mediaad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.mediaad.impl.QAdVideoHelper;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** In-video ads, the roll-ad request: a video's roll ads are fetched over JCE; a cancelled request reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class RollAdRequestTest {
    /**
     * Filled in callback order; results also takes the anchor model's error codes in the last
     * test.
     */
    private final List<AdInsideVideoResponse> answers = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();
    /** The JCE service holds a request's listener weakly: the test keeps its models, as the model's callers do. */
    private final List<QAdPrerollModel> models = new ArrayList<>();

    /**
     * Runs before every test: the backend is started first, then the JCE service config is
     * initialized.
     */
    @Before
    public void start() {
        BackendServer.start();
        JCEServiceConfigImpl.init();
    }

    private QAdPrerollModel send(String vid) {
        // The listener ignores fromCache and records each result next to its response, so
        // results.get(i) belongs to answers.get(i).
        QAdPrerollModel model = new QAdPrerollModel((result, fromCache, response) -> {
            results.add(result);
            answers.add(response);
        }, true);
        models.add(model);
        // The session id is "r_" plus the vid, so "v1" gives "r_v1".
        AdInsideVideoRequest request = QAdVideoHelper.makeAdInsideVideoRequest(null,
                new QAdVideoInfo(vid, 60000, 0), "hd", new QAdUserInfo(), "r_" + vid, 1, null);
        model.doRequest(request);
        return model;
    }

    /**
     * Polls at most 600 times at 50 ms, about 30 s, and stops early once count answers have
     * arrived; it does not fail on timeout, so the assertions that follow catch a missing answer.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 600 && answers.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videoRollAdsAreFetched() throws Exception {
        send("v1");
        waitForAnswers(1);
        // Exactly one callback arrived, and its result code is 0.
        assertEquals(List.of(0), results);
        AdInsideVideoResponse response = answers.get(0);
        assertEquals(1, response.videoAdItemList.size());
        assertEquals(4, response.videoAdItemList.get(0).viewType);
        // Each list entry carries its item as JCE bytes, decoded here into an AdInsideVideoItem
        // whose order id should name the requested vid.
        AdInsideVideoItem item = Utils.bytesToJce(response.videoAdItemList.get(0).data, new AdInsideVideoItem());
        assertNotNull(item);
        assertEquals("roll_v1", item.orderItem.orderId);
    }

    @Test
    public void cancelledRequestReportsNothing() throws Exception {
        // The "v2" request is cancelled at once; only the second request, with an empty vid, is
        // expected to answer.
        send("v2").cancel();
        send("");
        waitForAnswers(1);
        // A grace period so that a late answer to the cancelled request would have time to arrive
        // and be counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // The empty-vid answer carries emptyAdReason 1 and no items.
        assertEquals(1, answers.get(0).emptyAdReason);
        assertEquals(0, answers.get(0).videoAdItemList.size());
    }

    @Test
    public void requestCancelledWhileItsAnswerWaitsForTheMainThreadReportsNothing() throws Exception {
        QAdPrerollModel model = send("v5");
        // Waits until the main looper has a pending message, meaning the answer has been posted
        // but not yet delivered; cancel then runs before idle delivers it.
        for (int i = 0; i < 600 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        model.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answers.size());
    }

    private static AdInsideAnchorRequest anchorRequest(String vid) {
        AdInsideAnchorRequest request = new AdInsideAnchorRequest();
        request.sessionId = "r_" + vid;
        request.adVideoInfo = new AdVideoInfo();
        request.adVideoInfo.vid = vid;
        return request;
    }

    @Test
    public void anchorRequestCancelledByANewOneReportsOnlyTheNewAnswer() throws Exception {
        List<AdInsideAnchorResponse> anchorAnswers = new ArrayList<>();
        // isCache and isFinal are ignored; only the error code and the response are recorded.
        QAdAnchorModel model = new QAdAnchorModel((errorCode, isCache, response, isFinal) -> {
            results.add(errorCode);
            anchorAnswers.add(response);
        }, true);
        // Two requests on one model: per the test name, "v4" cancels "v3", so only one callback,
        // with code 0, is expected.
        model.doRequest(anchorRequest("v3"), true);
        model.doRequest(anchorRequest("v4"), true);
        for (int i = 0; i < 600 && anchorAnswers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), results);
        List<String> anchorIds = new ArrayList<>();
        for (AdAnchorItem anchorItem : anchorAnswers.get(0).anchorItemList) {
            anchorIds.add(anchorItem.pointItem.anchorId);
        }
        assertTrue(anchorIds.contains("anchor_v4"));
    }
}
