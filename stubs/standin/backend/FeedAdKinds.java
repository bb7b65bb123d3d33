// Part of the backend stand-in (see BackendServer): the feed-ad server's request kinds, registered by
// VideoAdKinds.register().
//  /trpc.business_feeds.video_ad_ssp_feeds.Independent/GetAds   pb ADFeedListIndRequest -> ADFeedListIndResponse:
//      for a request whose context names a channel, ADS_PER_PAGE image-poster ads "Ad <page>-<n>" (order ids
//      "<channel>_<page>_<n>"), meant for the feed indexes after the request's exposed count, AD_INTERVAL apart;
//      the page is the "page" of page_context (0 without one), the answer's page_context names the next one.
//      The answer's response info gives a refresh context for each ad; its extra info the content and ad
//      intervals. A request without a channel (or a blank one) gets no ads. Requests are kept in GET_ADS.
package standin.backend;

import com.tencent.qqlive.protocol.pb.ADFeedListIndRequest;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedListIndResponseExtraInfo;
import com.tencent.qqlive.protocol.pb.AdFreshInfo;
import com.tencent.qqlive.protocol.pb.AdFreshInsideInfo;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdPoster;
import com.tencent.qqlive.protocol.pb.AdResponseInfo;
import com.tencent.qqlive.protocol.pb.Any;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

public final class FeedAdKinds {
    public static final String GET_ADS = "/trpc.business_feeds.video_ad_ssp_feeds.Independent/GetAds";
    static final int ADS_PER_PAGE = 2;
    static final int AD_INTERVAL = 3;
    /** The independent feed-ad requests received, oldest first. */
    public static final List<ADFeedListIndRequest> REQUESTS = new CopyOnWriteArrayList<>();

    private FeedAdKinds() {
    }

    public static void register() {
        BackendServer.registerPb(GET_ADS, ADFeedListIndRequest.ADAPTER, FeedAdKinds::getAds);
    }

    static ADFeedListIndResponse getAds(ADFeedListIndRequest request) {
        REQUESTS.add(request);
        String channel = request.request_context_info == null ? null : request.request_context_info.channel_id;
        if (channel == null || channel.trim().isEmpty()) {
            return new ADFeedListIndResponse.Builder().ad_feed_info_list(Collections.emptyList()).build();
        }
        int page = 0;
        String pageText = request.page_context == null ? null : request.page_context.get("page");
        if (pageText != null && pageText.matches("\\d+")) {
            page = Integer.parseInt(pageText);
        }
        int exposed = request.extra_info == null || request.extra_info.exposed_count == null
                ? 0 : request.extra_info.exposed_count;
        List<AdFeedListIndFeedInfo> ads = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<AdFreshInsideInfo> fresh = new ArrayList<>();
        for (int n = 1; n <= ADS_PER_PAGE; n++) {
            String orderId = channel + "_" + page + "_" + n;
            AdPoster poster = new AdPoster.Builder().title("Ad " + page + "-" + n).sub_title(channel).build();
            AdFeedImagePoster imagePoster = new AdFeedImagePoster.Builder().poster(poster).build();
            AdFeedInfo feedInfo = new AdFeedInfo.Builder()
                    .order_item(new AdOrderItem.Builder().order_id(orderId).ad_report_param("ad=" + orderId).build())
                    .data_type(AdFeedDataType.AD_FEED_DATA_TYPE_IMAGE_POSTER)
                    .data(new Any.Builder().type_url("type.googleapis.com/" + AdFeedImagePoster.class.getName())
                            .value(ByteString.of(imagePoster.encode())).build())
                    .build();
            ads.add(new AdFeedListIndFeedInfo.Builder().ad_feed_info(feedInfo).index(exposed + n * AD_INTERVAL).build());
            ids.add(orderId);
            fresh.add(new AdFreshInsideInfo.Builder().ad_id(orderId).fresh_context("page=" + page).build());
        }
        AdResponseInfo responseInfo = new AdResponseInfo.Builder()
                .ad_fresh_info(new AdFreshInfo.Builder().ad_fresh_list(ids).ad_fresh_inside_list(fresh).build()).build();
        return new ADFeedListIndResponse.Builder()
                .ad_response_info(responseInfo)
                .ad_feed_info_list(ads)
                .page_context(Collections.singletonMap("page", String.valueOf(page + 1)))
                .extra_info(new AdFeedListIndResponseExtraInfo.Builder()
                        .content_cartd_exposure_interval(ADS_PER_PAGE * AD_INTERVAL).ad_insert_interval(AD_INTERVAL - 1)
                        .build())
                .build();
    }
}
