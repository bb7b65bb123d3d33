/*
 * Exercises three feed ad data sources against BackendServer, which records each request it gets
 * in FeedAdKinds.REQUESTS and answers with orders whose ids look like home_0_1 for a first answer
 * and home_1_1 for the next. One listener puts successes and error codes into thread-safe lists.
 * waitForAnswers idles the main looper until the expected total arrives, so answers delivered on
 * the main thread are seen. Each test sends a request, waits for the answer, polls orders by card
 * position with pollAvailableOrderInfo, and checks which positions get an ad and when the next
 * request goes out.
 */
package com.tencent.qadsdk.indad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qadsdk.indad.model.IQADFeedAdRequestListener;
import com.tencent.qadsdk.indad.model.QADExposedAdDataSource;
import com.tencent.qadsdk.indad.model.QADImmersiveAdDatasource;
import com.tencent.qadsdk.indad.model.QADTwoDirectionImmersiveAdDatasource;
import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndRequest;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndPageScene;
import com.tencent.qqlive.protocol.pb.AdFreshInsideInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.FeedAdKinds;

/**
 * Feed ads, the independent requests: a channel feed asks the ad server for ads apart from its page, takes them as
 * it inserts them and asks again, with the next page and the refresh context of the ads it got.
 */
@RunWith(RobolectricTestRunner.class)
public class IndependentFeedAdRequestTest {
    /**
     * Copy-on-write lists, because the listener may be called on another thread while the test
     * reads their sizes.
     */
    private final List<ADFeedListIndResponse> mAnswers = new CopyOnWriteArrayList<>();
    private final List<Integer> mErrors = new CopyOnWriteArrayList<>();
    private final IQADFeedAdRequestListener<ADFeedListIndResponse> mListener =
            new IQADFeedAdRequestListener<ADFeedListIndResponse>() {
                @Override
                public void onSuccess(ADFeedListIndResponse response) {
                    mAnswers.add(response);
                }

                @Override
                public void onFailure(int errCode, Throwable throwable) {
                    mErrors.add(errCode);
                }
            };

    @Before
    public void start() {
        BackendServer.start();
        // Cleared before each test so that REQUESTS.get(0) is this test's first request.
        FeedAdKinds.REQUESTS.clear();
    }

    /**
     * Counts answers and failures together, so a failure also ends the wait. The loop stops at
     * count or more, and the exact assertion afterwards also catches an extra answer that arrived
     * in time.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Both conditions are checked on every round; the looper is idled before each 20 ms sleep
        // so that main-thread delivery can happen.
        while (mAnswers.size() + mErrors.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(count, mAnswers.size() + mErrors.size());
    }

    /**
     * Collects order_item.order_id from each order in the holder, in the holder's order.
     */
    private static List<String> orderIds(QADFeedOrderInfoHolder holder) {
        List<String> ids = new ArrayList<>();
        for (QADFeedOrderWrapper order : holder.getOrderList()) {
            ids.add(order.getAdFeedInfo().order_item.order_id);
        }
        return ids;
    }

    @Test
    public void channelFeedTakesItsAdsAndAsksForTheNextPage() throws Exception {
        QADExposedAdDataSource source = new QADExposedAdDataSource(IQADFeedPullRequestStrategy.Type.EXPOSED_AD, "home");
        source.setResultListener(mListener);
        source.init(Collections.singletonMap("page_id", "home_feed"));
        source.maybeSendAdRequest(0, true);
        // a request is on its way: no second one
        source.maybeSendAdRequest(1, true);
        waitForAnswers(1);
        // Only one request was recorded, although two were asked for before the first answer came
        // back.
        assertEquals(1, FeedAdKinds.REQUESTS.size());
        ADFeedListIndRequest first = FeedAdKinds.REQUESTS.get(0);
        assertEquals("home_feed", first.request_context_info.extra_info.get("page_id"));
        assertEquals(AdFeedListIndPageScene.AD_FEED_LIST_IND_PAGE_SCENE_DATA_FEED, first.extra_info.scene);

        // orders stay until the feed has inserted them, and while some are left no request goes out
        QADFeedOrderInfoHolder polled = source.pollAvailableOrderInfo(2, null, 5);
        // The first answer's two orders come back in order.
        assertEquals(List.of("home_0_1", "home_0_2"), orderIds(polled));
        assertTrue(source.hasAvailableOrder());
        // With orders still held, asking at position 3 sends nothing, and REQUESTS stays at one.
        source.maybeSendAdRequest(3, false);
        assertEquals(1, FeedAdKinds.REQUESTS.size());
        // The polled orders leave the source only here, after the feed reports them inserted; then
        // hasAvailableOrder turns false and the call at position 4 may send.
        source.onInsertSuccess(polled);
        assertFalse(source.hasAvailableOrder());

        source.maybeSendAdRequest(4, false);
        waitForAnswers(2);
        ADFeedListIndRequest second = FeedAdKinds.REQUESTS.get(1);
        // The second request asks for page "1" and carries the inserted orders' ids as refresh
        // context, in the order they were inserted.
        assertEquals("1", second.page_context.get("page"));
        List<String> fresh = new ArrayList<>();
        for (AdFreshInsideInfo info : second.request_context_info.ad_fresh_inside_list) {
            fresh.add(info.ad_id);
        }
        assertEquals(List.of("home_0_1", "home_0_2"), fresh);
        // The second answer's orders follow the page number: home_1_1 and home_1_2.
        assertEquals(List.of("home_1_1", "home_1_2"), orderIds(source.pollAvailableOrderInfo(5, null, 5)));
        source.destroy();
    }

    @Test
    public void twoDirectionAdsStandTheServersIntervalApart() throws Exception {
        QADTwoDirectionImmersiveAdDatasource source =
                new QADTwoDirectionImmersiveAdDatasource(IQADFeedPullRequestStrategy.Type.TWO_DIRECTION, "immersive");
        source.setResultListener(mListener);
        source.maybeSendAdRequest(0, true);
        waitForAnswers(1);
        // The pull strategy's state is 0 once the first answer is in.
        assertEquals(0, source.getPullStrategyState());
        // the ad interval is 2: after an ad at 3, none at 4 or 5 (nor back at 1), the next at 6
        assertEquals(1, source.pollAvailableOrderInfo(3, null, 1).getOrderList().size());
        assertTrue(source.pollAvailableOrderInfo(5, null, 1).getOrderList().isEmpty());
        assertTrue(source.pollAvailableOrderInfo(1, null, 1).getOrderList().isEmpty());
        // The order refused at 5 is still held and goes to 6; it is the answer's second order, the
        // first having gone to 3.
        assertEquals(List.of("immersive_0_2"), orderIds(source.pollAvailableOrderInfo(6, null, 1)));
        // the next request is due only after the content interval (6 cards) went by
        source.maybeSendAdRequest(5, false);
        assertEquals(1, FeedAdKinds.REQUESTS.size());
        source.maybeSendAdRequest(6, false);
        waitForAnswers(2);
        assertEquals(2, FeedAdKinds.REQUESTS.size());
        // The request sent at position 6 carries exposed_count 7, one more than the position.
        assertEquals(7, (int) FeedAdKinds.REQUESTS.get(1).extra_info.exposed_count);
    }

    @Test
    public void immersiveAdsWaitForTheirIndex() throws Exception {
        QADImmersiveAdDatasource source = new QADImmersiveAdDatasource(IQADFeedPullRequestStrategy.Type.FIX_INDEX, "imm");
        source.setResultListener(mListener);
        source.maybeSendAdRequest(0, true);
        waitForAnswers(1);
        // The fixed-index source's answer must not come back as a failure.
        assertEquals(List.of(), mErrors);
        // Position 2 gets nothing; the order waits for position 3.
        assertTrue(source.pollAvailableOrderInfo(2, null, 1).getOrderList().isEmpty());
        assertEquals(List.of("imm_0_1"), orderIds(source.pollAvailableOrderInfo(3, null, 1)));
    }

    @Test
    public void answerWithoutAdsIsAFailure() throws Exception {
        QADTwoDirectionImmersiveAdDatasource source =
                new QADTwoDirectionImmersiveAdDatasource(IQADFeedPullRequestStrategy.Type.TWO_DIRECTION, " ");
        source.setResultListener(mListener);
        // sendAdRequest sends at once, without the position that maybeSendAdRequest is given.
        source.sendAdRequest(true);
        waitForAnswers(1);
        assertEquals(List.of(QADIndConstants.ERROR_EMPTY_RESPONSE), mErrors);
        // A failed answer leaves no orders to poll.
        assertFalse(source.hasAvailableOrder());
    }
}
