/*
 * Fetches reward ad load info for a scene through the shared protobuf request model and hands the
 * response fields to one listener. sendRequest stores the listener, sets connect and DNS timeouts
 * from config, and sends the scene type with an empty transfer. The base model then calls
 * onPbResponseSucc or onPbResponseFail. Both paths notify the stored listener and then clear it,
 * so a listener hears at most once per stored request. A second sendRequest replaces the stored
 * listener, so only the latest caller is notified.
 */
package com.tencent.qqlive.panglerewardad.model

import com.squareup.wire.ProtoAdapter
import com.tencent.qqlive.protocol.pb.Any
import com.tencent.qqlive.protocol.pb.RewardAdLoadDetailInfo
import com.tencent.qqlive.protocol.pb.RewardAdLoadInfoRequest
import com.tencent.qqlive.protocol.pb.RewardAdLoadInfoResponse
import com.tencent.qqlive.protocol.pb.RewardAdSceneType
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel
import com.tencent.qqlive.qadcore.data.PbRequestInfo
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.utils.QAdRewardConfigHelper

class QAdRewardLoadInfoModel : AdPbCommonModel<RewardAdLoadInfoRequest, RewardAdLoadInfoResponse>() {

    companion object {
        private const val TAG = "QAdRewardLoadInfoModel"
        /**
         * Together with FUNC, this names the service and method the request is routed to, through
         * getCallee and getFunc.
         */
        private const val CALLEE = "trpc.reward_ad_ssp.reward_ad_ssp_service.adService";
        private const val FUNC = "/trpc.reward_ad_ssp.reward_ad_ssp_service.adService/GetRewardAdLoadInfo"
    }

    interface RewardAdLoadInfoListener {
        fun onAdLoadInfoSuccess(rewardAdLoadDetailInfo: List<RewardAdLoadDetailInfo>, 
                               adFailTips: String, 
                               unlockFailTips: String, 
                               penetrateInfo: String, 
                               extraInfo: String)
        fun onAdLoadInfoFail(errorCode: Int)
    }

    /**
     * Set by sendRequest and cleared after a success or failure callback.
     */
    private var mListener: RewardAdLoadInfoListener? = null

    /**
     * Returns whatever sendPbRequest returns, unchanged.
     */
    fun sendRequest(rewardAdSceneType: RewardAdSceneType?, listener: RewardAdLoadInfoListener): Int {
        QAdLog.d(TAG, "sendRequest rewardAdSceneType:$rewardAdSceneType")
        mListener = listener

        val requestInfo = PbRequestInfo()
        // The config timeouts are integers widened to Long for PbRequestInfo.
        requestInfo.setConnTimeOut(QAdRewardConfigHelper.getRewardAdRequestConnTimeOut().toLong())
        requestInfo.setDnsTimeOut(QAdRewardConfigHelper.getRewardAdRequestDnsTimeOut().toLong())

        return sendPbRequest(
            RewardAdLoadInfoRequest.Builder()
                .scene_type(rewardAdSceneType)
                .transfer(Any.Builder().build()).build(),
            requestInfo
        )
    }

    override fun getProtoAdapter(): ProtoAdapter<RewardAdLoadInfoResponse> {
        return RewardAdLoadInfoResponse.ADAPTER
    }

    override fun getCallee(): String {
        return CALLEE
    }

    override fun getFunc(): String {
        return FUNC
    }

    override fun onPbResponseSucc(
        requestId: Int,
        request: RewardAdLoadInfoRequest?,
        response: RewardAdLoadInfoResponse?) {
        // The base handling runs before the listener is notified.
        super.onPbResponseSucc(requestId, request, response)
        processResponse(response)
    }

    override fun onPbResponseFail(
        requestId: Int,
        request: RewardAdLoadInfoRequest?,
        response: RewardAdLoadInfoResponse?,
        errorCode: Int) {
        QAdLog.i(TAG, "onPbResponseFail, errorCode = $errorCode")
        // Only the error code is forwarded; the request and response are ignored here.
        mListener?.onAdLoadInfoFail(errorCode)
        mListener = null
    }

    private fun processResponse(response: RewardAdLoadInfoResponse?) {
        // On a null response, neither listener method is called and the listener stays stored.
        if (response == null) {
            QAdLog.i(TAG, "onPbResponseSucc response is null")
            return
        }
        
        QAdLog.i(TAG, "processResponse, response = $response")
        mListener?.let {
            // Null tip, penetrate and extra strings become empty strings, so the listener gets
            // non-null values; the detail list is passed as is.
            it.onAdLoadInfoSuccess(
                response.reward_ad_load_detail_infos,
                response.ad_fail_tips ?: "",
                response.unlock_fail_tips ?: "",
                response.penetrate_info ?: "",
                response.extra_info ?: ""
            )
        }
        mListener = null
    }
}
