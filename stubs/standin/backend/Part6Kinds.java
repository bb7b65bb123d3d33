// Part of the backend stand-in (see BackendServer): the reward-ad server's request kinds (part 6).
//  .../adService/GetRewardAdLoadInfo    RewardAdLoadInfoRequest -> one Pangle ad position for a known scene
//                                        (pos id and orientation from the scene), none for an unknown scene.
//  .../adService/GetAdComparisonResult  AdPriceComparisonRequest -> the winning source among those that have a
//                                        position: Pangle before the others; unknown when none has one.
//  .../adService/RewardAdPlay           RewardAdPlayRequest (start / reach / unlock report) -> the reward is unlocked
//                                        on reach and unlock of a play that carries the penetrate info; the unlock
//                                        info's data echoes the scene and report. Reports are kept in PLAY_REPORTS.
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

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public final class Part6Kinds {
    /** The reward-ad play reports received, oldest first. */
    public static final List<RewardAdPlayRequest> PLAY_REPORTS = new CopyOnWriteArrayList<>();
    private static final String REWARD = "/trpc.reward_ad_ssp.reward_ad_ssp_service.adService/";
    private static final AtomicInteger LOADS = new AtomicInteger();

    private Part6Kinds() {
    }

    public static void register() {
        BackendServer.registerPb(REWARD + "GetRewardAdLoadInfo", RewardAdLoadInfoRequest.ADAPTER, Part6Kinds::loadInfo);
        BackendServer.registerPb(REWARD + "GetAdComparisonResult", AdPriceComparisonRequest.ADAPTER,
                Part6Kinds::comparison);
        BackendServer.registerPb(REWARD + "RewardAdPlay", RewardAdPlayRequest.ADAPTER, Part6Kinds::play);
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
}
