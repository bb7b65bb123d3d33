// Part of the backend stand-in (see BackendServer): the request kinds of the reward-ad server and the in-video ads.
//  .../adService/GetRewardAdLoadInfo    RewardAdLoadInfoRequest -> one Pangle ad position for a known scene
//                                        (pos id and orientation from the scene), none for an unknown scene.
//  .../adService/GetAdComparisonResult  AdPriceComparisonRequest -> the winning source among those that have a
//                                        position: Pangle before the others; unknown when none has one.
//  .../adService/RewardAdPlay           RewardAdPlayRequest (start / reach / unlock report) -> the reward is unlocked
//                                        on reach and unlock of a play that carries the penetrate info; the unlock
//                                        info's data echoes the scene and report. Reports are kept in PLAY_REPORTS.
//  JCE AdInsideAnchor                   AdInsideAnchorRequest of a cast session (castType 1) -> a cast (DLNA)
//                                        anchor ad at 0-15 s and an empty order at 60 s, orders named after the
//                                        session; a request without a session or not cast -> one empty order, and for a
//                                        video (vid) a mid-roll anchor (type 3) with one video ad and a pause
//                                        anchor (type 2) with one pause image (poster /qad/pause.png?vid=<vid>;
//                                        templet view type 9, the SPA full-screen image, for a vid starting
//                                        "spa", 10, the ADX full-screen image, for "adx", 14, the pause video
//                                        "pause_ad_<vid>" of 10 s (2.5 MB), for "pv", else 5; a vid that
//                                        contains "shake" gets a shake: 2 shakes of 1.5 g, its guide from 2 s for 3 s;
//                                        one that contains "shaped" a shaped poster, its margins half clickable,
//                                        one that contains "bad" a pause video id the video engine can't open;
//                                        its click report kind "click", its landing page /qad/pause.html?vid=<vid>;
//                                        view type 5, the reward image, offers 10 gold, shown on its button after 3 s)
//                                        and a reward corner (type 21) shown for 5 s, titled after the vid. A vid that
//                                        contains "mini" has its mid-roll and pause orders open a mini program
//                                        (packages mini_mid, mini_pause of SplashAdKinds). /qad/report keeps
//                                        the exposure, empty-order and click reports in AD_REPORTS (their query strings).
//  JCE AdInsideVideo                    AdInsideVideoRequest of a video (vid) -> one roll ad (templet view type 4)
//                                        whose order is named after the vid, its video "ad_<vid>" of 15 s;
//                                        no vid -> no ads, empty reason 1. The ad downloads an app (action 1, click
//                                        report kind "click"): its detail button "Learn more about <vid>" / "Learn
//                                        more", its banner (download guide; the dynamic banner, shown 5 s, for a vid
//                                        with "dyn") titled "App of <vid>" with the button "Download".
package standin.backend;

import com.tencent.qqlive.protocol.pb.AdPriceComparisonRequest;
import com.tencent.qqlive.protocol.pb.AdPriceComparisonResponse;
import com.tencent.qqlive.protocol.pb.AdSourceType;
import com.tencent.qqlive.protocol.pb.AdSourceTypeInfo;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.RewardAdLoadDetailInfo;
import com.tencent.qqlive.protocol.pb.RewardAdLoadInfoRequest;
import com.tencent.qqlive.protocol.pb.RewardAdLoadInfoResponse;
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;
import com.tencent.qqlive.protocol.pb.RewardAdPlayRequest;
import com.tencent.qqlive.protocol.pb.RewardAdPlayResponse;
import com.tencent.qqlive.protocol.pb.RewardAdReportType;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.AdAction;
import com.tencent.qqlive.ona.protocol.jce.AdActionItem;
import com.tencent.qqlive.ona.protocol.jce.AdActionReport;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItemList;
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo;
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionStyleInfo;
import com.tencent.qqlive.ona.protocol.jce.AdPauseOrderItem;
import com.tencent.qqlive.ona.protocol.jce.Poster;
import com.tencent.qqlive.ona.protocol.jce.AdExposureItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCastDLNAItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideEmptyItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdRewardConerItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdUrlItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdVisibleClickArea;
import com.tencent.qqlive.ona.protocol.jce.QQVideoJCECmd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public final class VideoAdKinds {
    /** The reward-ad play reports received, oldest first. */
    public static final List<RewardAdPlayRequest> PLAY_REPORTS = new CopyOnWriteArrayList<>();
    private static final String REWARD = "/trpc.reward_ad_ssp.reward_ad_ssp_service.adService/";
    private static final AtomicInteger LOADS = new AtomicInteger();
    /** The length of the roll ad answered. */
    public static final int ROLL_AD_SECONDS = 15;
    /** How long the reward corner answered shows. */
    public static final long CORNER_SHOW_MS = 5000;
    /** The length of a pause video ad. */
    public static final int PAUSE_VIDEO_SECONDS = 10;
    /** The gold the reward pause image offers, and after how long its button shows it. */
    public static final int PAUSE_REWARD_GOLD = 10;
    public static final long PAUSE_REWARD_DELAY_MS = 3000;
    /** The in-video ad reports received (exposures, empty orders), oldest first: their query parameters. */
    public static final List<Map<String, String>> AD_REPORTS = new CopyOnWriteArrayList<>();

    private VideoAdKinds() {
    }

    public static void register() {
        FeedAdKinds.register();
        BackendServer.registerPb(REWARD + "GetRewardAdLoadInfo", RewardAdLoadInfoRequest.ADAPTER, VideoAdKinds::loadInfo);
        BackendServer.registerPb(REWARD + "GetAdComparisonResult", AdPriceComparisonRequest.ADAPTER,
                VideoAdKinds::comparison);
        BackendServer.registerPb(REWARD + "RewardAdPlay", RewardAdPlayRequest.ADAPTER, VideoAdKinds::play);
        // in-video ads
        BackendServer.registerJce(QQVideoJCECmd._AdInsideAnchor, AdInsideAnchorRequest.class, VideoAdKinds::anchor);
        BackendServer.registerJce(QQVideoJCECmd._AdInsideVideo, AdInsideVideoRequest.class, VideoAdKinds::roll);
        BackendServer.register("/qad/pause.png", request -> {
            request.contentType = "image/png";
            return SplashAdKinds.png("pause_" + request.query.get("vid"));
        });
        BackendServer.register("/qad/pause.html", request -> {
            request.contentType = "text/html; charset=utf-8";
            String vid = request.query.get("vid");
            return ("<html><head><title>Pause ad " + vid + "</title></head><body><h1>Learn more about " + vid
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        BackendServer.register("/qad/report", request -> {
            AD_REPORTS.add(request.query);
            return new byte[0];
        });
    }

    static RewardAdLoadInfoResponse loadInfo(RewardAdLoadInfoRequest request) {
        RewardAdLoadInfoResponse.Builder answer = new RewardAdLoadInfoResponse.Builder()
                .ad_fail_tips("No reward ad for now, try again later")
                .unlock_fail_tips("Watch the ad to the end to get the reward")
                .extra_info("");
        RewardAdSceneType scene = request.scene_type;
        if (scene == null || scene == RewardAdSceneType.REWARD_AD_SCENE_TYPE_UNKNOWN) {
            return answer.reward_ad_load_detail_infos(Collections.emptyList()).penetrate_info("").build();
        }
        int load = LOADS.incrementAndGet();
        RewardAdLoadDetailInfo detail = new RewardAdLoadDetailInfo.Builder()
                .pos_id("pangle_reward_" + scene.getValue())
                .is_portrait(scene != RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_CONER)
                .ad_source_type(AdSourceType.AD_SOURCE_TYPE_PANGOLIN)
                .build();
        return answer.reward_ad_load_detail_infos(Collections.singletonList(detail))
                .penetrate_info("scene=" + scene.getValue() + "&load=" + load).build();
    }

    static AdPriceComparisonResponse comparison(AdPriceComparisonRequest request) {
        AdSourceType winner = AdSourceType.AD_SOURCE_TYPE_UNKNOWN;
        for (AdSourceTypeInfo info : request.ad_type_infos) {
            if (info.pos_id == null || info.pos_id.isEmpty() || info.ad_source_type == null) {
                continue;
            }
            if (info.ad_source_type == AdSourceType.AD_SOURCE_TYPE_PANGOLIN
                    || winner == AdSourceType.AD_SOURCE_TYPE_UNKNOWN) {
                winner = info.ad_source_type;
            }
        }
        return new AdPriceComparisonResponse.Builder().ad_source_type(winner).build();
    }

    static RewardAdPlayResponse play(RewardAdPlayRequest request) {
        PLAY_REPORTS.add(request);
        RewardAdReportType type = request.play_request_info == null || request.play_request_info.report_info == null
                ? null : request.play_request_info.report_info.report_type;
        if (type == null || request.penetrate_info == null || request.penetrate_info.isEmpty()) {
            return new RewardAdPlayResponse.Builder().err_code(1).build();
        }
        boolean unlock = type == RewardAdReportType.REWARD_AD_REPORT_TYPE_REACH
                || type == RewardAdReportType.REWARD_AD_REPORT_TYPE_UNLOCK;
        String data = request.penetrate_info + "&report=" + type.getValue();
        Any responseData = new Any.Builder().type_url("reward_ad_unlock")
                .value(ByteString.of(data.getBytes(StandardCharsets.UTF_8))).build();
        RewardAdNewUnlockInfo info = new RewardAdNewUnlockInfo.Builder().is_unlock(unlock)
                .unlock_tips(unlock ? "Reward unlocked" : "").response_data(responseData).build();
        return new RewardAdPlayResponse.Builder().err_code(0).unlock_info(info).build();
    }

    // in-video ads
    static AdInsideAnchorResponse anchor(AdInsideAnchorRequest request) throws Exception {
        AdInsideAnchorResponse response = new AdInsideAnchorResponse();
        response.anchorItemList = new ArrayList<>();
        String session = request.sessionId;
        if (session == null || session.isEmpty() || request.adVideoInfo == null || request.adVideoInfo.castType != 1) {
            AdInsideEmptyItem empty = new AdInsideEmptyItem();
            empty.orderItem = order("empty_" + session);
            response.anchorItemList.add(anchorItem(6, 0, 0, 3, empty));
            String vid = request.adVideoInfo == null ? "" : request.adVideoInfo.vid;
            if (vid != null && !vid.isEmpty()) {
                // The mid-roll of a video: an anchor carrying one video ad.
                AdInsideVideoItem midItem = rollItem("mid_" + vid);
                if (vid.contains("mini")) {
                    miniProgram(midItem.orderItem.adAction, "mini_mid");
                }
                AdAnchorItem mid = anchorItem(3, 0, 0, 4, midItem);
                mid.pointItem.anchorId = "anchor_" + vid;
                response.anchorItemList.add(mid);
                int pauseViewType = vid.startsWith("spa") ? 9 : vid.startsWith("adx") ? 10 : vid.startsWith("pv") ? 14 : 5;
                response.anchorItemList.add(anchorItem(2, 0, 0, pauseViewType, pauseList(vid, pauseViewType)));
                AdRewardConerItem corner = new AdRewardConerItem();
                corner.conerTitle = "Coins for " + vid;
                corner.loopImageUrl = BackendServer.url() + "/qad/pause.png?vid=corner_" + vid;
                corner.displayInterval = CORNER_SHOW_MS;
                corner.shouldShowCloseButton = true;
                response.anchorItemList.add(anchorItem(21, 0, 0, 9, corner));
            }
            return response;
        }
        AdInsideCastDLNAItem cast = new AdInsideCastDLNAItem();
        cast.orderItem = order("dlna_" + session);
        response.anchorItemList.add(anchorItem(6, 0, 15000L, 20, cast));
        AdInsideEmptyItem empty = new AdInsideEmptyItem();
        empty.orderItem = order("empty_" + session);
        response.anchorItemList.add(anchorItem(6, 60000L, 60000L, 3, empty));
        return response;
    }

    static AdInsideVideoResponse roll(AdInsideVideoRequest request) {
        AdInsideVideoResponse response = new AdInsideVideoResponse();
        response.videoAdItemList = new ArrayList<>();
        String vid = request.adVideoInfo == null ? "" : request.adVideoInfo.vid;
        if (vid == null || vid.isEmpty()) {
            response.emptyAdReason = 1;
            return response;
        }
        response.videoAdItemList.add(templet(4, rollItem(vid)));
        return response;
    }

    private static AdInsideVideoPauseItemList pauseList(String vid, int viewType) throws Exception {
        AdInsideVideoPauseItem item = new AdInsideVideoPauseItem();
        item.pauseOrderItem = new AdPauseOrderItem();
        item.pauseOrderItem.orderItem = order("pause_" + vid);
        AdAction action = new AdAction();
        action.actionReport = new AdActionReport();
        action.actionReport.clickReport = reports("click", item.pauseOrderItem.orderItem.orderId).get(0);
        action.actionItem = new AdActionItem();
        action.actionItem.adH5UrlItem = new AdUrlItem();
        action.actionItem.adH5UrlItem.url = BackendServer.url() + "/qad/pause.html?vid=" + vid;
        item.pauseOrderItem.orderItem.adAction = action;
        if (viewType == 5) {
            item.pauseOrderItem.rewardText = "领" + PAUSE_REWARD_GOLD + "金币";
            item.pauseOrderItem.rewardDelayTime = PAUSE_REWARD_DELAY_MS;
        }
        item.poster = new Poster();
        item.poster.imageUrl = BackendServer.url() + "/qad/pause.png?vid=" + vid;
        item.actionButton = new AdCustomActionButtonInfo();
        item.actionButton.shouldShow = true;
        item.actionButton.title = "Learn more";
        if (vid.startsWith("pv")) {
            item.videoItem = new AdVideoItem();
            item.videoItem.vid = vid.contains("bad") ? "pause ad " + vid : "pause_ad_" + vid;
            item.videoItem.duration = PAUSE_VIDEO_SECONDS;
            item.videoItem.fileSize = 5 * 512 * 1024;
            item.actionButton.uninstallTitle = "Learn more";
        }
        if (vid.contains("mini")) {
            miniProgram(action, "mini_pause");
            item.actionButton.uninstallTitle = "Learn more";
        }
        if (vid.contains("shaped")) {
            item.pauseOrderItem.clickableArea = 1;
            item.visibleClickArea = new AdVisibleClickArea();
            item.visibleClickArea.clickableWidthRatio = 0.5f;
            item.visibleClickArea.clickableHeightRatio = 0.5f;
        }
        if (vid.contains("shake")) {
            item.lightInteractionInfo = new AdPauseLightInteractionInfo();
            item.lightInteractionInfo.interactionType = 1;
            item.lightInteractionInfo.shakeThreshold = 150;
            item.lightInteractionInfo.shakeCount = 2;
            item.lightInteractionInfo.title = "Shake your phone";
            item.lightInteractionInfo.styleInfo = new AdPauseLightInteractionStyleInfo();
            item.lightInteractionInfo.styleInfo.guideStartTime = 2000;
            item.lightInteractionInfo.styleInfo.guideDuration = 3000;
        }
        AdInsideVideoPauseItemList list = new AdInsideVideoPauseItemList();
        list.itemList = new ArrayList<>();
        list.itemList.add(item);
        return list;
    }

    /** The action opens the mini program of this package (action 102) instead of its page. */
    private static void miniProgram(AdAction action, String name) throws Exception {
        action.actionType = 102;
        if (action.actionItem == null) {
            action.actionItem = new AdActionItem();
        }
        action.actionItem.adH5UrlItem = null;
        action.actionItem.adOpenMiniProgram = SplashAdKinds.miniProgram(name);
    }

    private static AdInsideVideoItem rollItem(String vid) {
        AdInsideVideoItem item = new AdInsideVideoItem();
        item.orderItem = order("roll_" + vid);
        item.videoItem = new AdVideoItem();
        item.videoItem.vid = "ad_" + vid;
        item.videoItem.duration = ROLL_AD_SECONDS;
        item.orderItem.adAction = new AdAction();
        item.orderItem.adAction.actionType = 1;
        item.orderItem.adAction.actionReport = new AdActionReport();
        item.orderItem.adAction.actionReport.clickReport = reports("click", item.orderItem.orderId).get(0);
        item.videoPoster = new AdInsideVideoPoster();
        item.videoPoster.title = "Learn more about " + vid;
        item.videoPoster.shortTitle = "Learn more";
        item.bannerType = vid.contains("dyn") ? 3 : 0;
        item.linkInfo = new AdLinkInfo();
        item.linkInfo.isValid = true;
        item.linkInfo.title = "App of " + vid;
        item.linkInfo.fullScreenSubTitle = "Made for " + vid;
        item.linkInfo.buttonTitle = "Download";
        item.linkInfo.imageUrl = BackendServer.url() + "/qad/pause.png?vid=" + vid;
        item.linkInfo.displayTime = 5000;
        return item;
    }

    private static AdOrderItem order(String orderId) {
        AdOrderItem order = new AdOrderItem();
        order.orderId = orderId;
        order.exposureItem = new AdExposureItem();
        order.exposureItem.originExposureReportList = reports("origin", orderId);
        order.exposureItem.exposureReportList = reports("valid", orderId);
        return order;
    }

    private static ArrayList<AdReport> reports(String kind, String orderId) {
        AdReport report = new AdReport();
        report.url = new ArrayList<>();
        report.url.add(BackendServer.url() + "/qad/report?kind=" + kind + "&oid=" + orderId);
        ArrayList<AdReport> list = new ArrayList<>();
        list.add(report);
        return list;
    }

    private static AdAnchorItem anchorItem(int adType, long begin, long end, int viewType, JceStruct item) {
        AdAnchorItem anchor = new AdAnchorItem();
        anchor.adType = adType;
        anchor.pointItem = new AdAnchorPointItem();
        anchor.pointItem.rangeBegin = begin;
        anchor.pointItem.rangeEnd = end;
        anchor.templetItemList = new ArrayList<>();
        anchor.templetItemList.add(templet(viewType, item));
        return anchor;
    }

    private static AdTempletItem templet(int viewType, JceStruct item) {
        AdTempletItem templet = new AdTempletItem();
        templet.viewType = viewType;
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        item.writeTo(out);
        templet.data = out.toByteArray();
        return templet;
    }
}
