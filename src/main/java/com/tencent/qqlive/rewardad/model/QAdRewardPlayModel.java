/*
 * Sends a reward-ad play request through the protobuf model base and turns the answer into an
 * unlock result. sendRequest keeps the listener and merges the caller's play request info with the
 * scene, penetrate info and transfer data from the load info. It applies the configured connect
 * and DNS timeouts and returns the value sendPbRequest gives. When the answer comes, the listener
 * hears the unlock status and info. On a transport error, a missing response or a non-zero error
 * code, it hears only that the load failed.
 */
package com.tencent.qqlive.rewardad.model;

import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.protocol.pb.AdExtraInfo;
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;
import com.tencent.qqlive.protocol.pb.RewardAdPlayRequest;
import com.tencent.qqlive.protocol.pb.RewardAdPlayRequestInfo;
import com.tencent.qqlive.protocol.pb.RewardAdPlayResponse;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;
import com.tencent.qqlive.qadcore.data.PbRequestInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.rewardad.data.RewardAdPlayLoadInfo;
import com.tencent.qqlive.rewardad.utils.QAdRewardConfigHelper;

/**
 * Reports one step of a reward-ad play (start, reach, unlock) to the reward server, which answers whether the
 * reward is unlocked and with what.
 */
public class QAdRewardPlayModel extends AdPbCommonModel<RewardAdPlayRequest, RewardAdPlayResponse> {

    private static final String TAG = "[RewardAd]QAdRewardPlayModel";
    private static final String CALLEE = "trpc.reward_ad_ssp.reward_ad_ssp_service.adService";
    private static final String FUNC = "/trpc.reward_ad_ssp.reward_ad_ssp_service.adService/RewardAdPlay";

    public interface RewardAdPlayLoadListener {
        void onUnlockLoadSuccess(boolean unlockStatus, RewardAdNewUnlockInfo unlockInfo);

        void onUnlockLoadFailed();

        AdExtraInfo getAdExtraInfo();
    }

    private final RewardAdPlayLoadInfo mLoadInfo;
    private RewardAdPlayLoadListener mListener;

    public QAdRewardPlayModel(RewardAdPlayLoadInfo loadInfo) {
        mLoadInfo = loadInfo;
    }

    public int sendRequest(RewardAdPlayLoadListener listener, RewardAdPlayRequestInfo playRequestInfo) {
        // One listener is kept per model, so a second sendRequest replaces it and answers to
        // earlier requests reach the newest listener.
        mListener = listener;
        RewardAdPlayRequest.Builder builder = new RewardAdPlayRequest.Builder().play_request_info(playRequestInfo);
        // Without load info the request carries only the play request info.
        if (mLoadInfo != null) {
            builder.scene_type(mLoadInfo.mSceneType).penetrate_info(mLoadInfo.mPenetrateInfo)
                    .transfer(mLoadInfo.mTransferInfo);
        }
        PbRequestInfo requestInfo = new PbRequestInfo();
        requestInfo.setConnTimeOut(QAdRewardConfigHelper.getRewardAdRequestConnTimeOut());
        requestInfo.setDnsTimeOut(QAdRewardConfigHelper.getRewardAdRequestDnsTimeOut());
        return sendPbRequest(builder.build(), requestInfo);
    }

    @Override
    public ProtoAdapter<RewardAdPlayResponse> getProtoAdapter() {
        return RewardAdPlayResponse.ADAPTER;
    }

    @Override
    protected String getCallee() {
        return CALLEE;
    }

    @Override
    protected String getFunc() {
        return FUNC;
    }

    @Override
    public void onPbResponseSucc(int requestId, RewardAdPlayRequest request, RewardAdPlayResponse response) {
        // The base handling runs first, even when no listener is set.
        super.onPbResponseSucc(requestId, request, response);
        RewardAdPlayLoadListener listener = mListener;
        if (listener == null) {
            return;
        }
        // A null err_code counts as success. Any non-zero code reports failure without reading
        // unlock_info.
        if (response == null || (response.err_code != null && response.err_code != 0)) {
            listener.onUnlockLoadFailed();
            return;
        }
        RewardAdNewUnlockInfo info = response.unlock_info;
        // The status is unlocked only when is_unlock is exactly TRUE; a null or false flag, or
        // missing unlock info, gives false. The info, even if null, is still passed on.
        boolean unlock = info != null && Boolean.TRUE.equals(info.is_unlock);
        QAdLog.i(TAG, "onPbResponseSucc unlock=" + unlock);
        listener.onUnlockLoadSuccess(unlock, info);
    }

    @Override
    public void onPbResponseFail(int requestId, RewardAdPlayRequest request, RewardAdPlayResponse response, int errorCode) {
        super.onPbResponseFail(requestId, request, response, errorCode);
        // The listener gets no error code here; it only hears that the unlock load failed.
        if (mListener != null) {
            mListener.onUnlockLoadFailed();
        }
    }
}
