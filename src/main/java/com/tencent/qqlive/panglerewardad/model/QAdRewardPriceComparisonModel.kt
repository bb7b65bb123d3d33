/*
 * Sends a price-comparison protobuf request and reports which ad source won. sendRequest builds
 * the request with the data generator, applies the configured connect and DNS timeouts, passes it
 * to the base model's sendPbRequest and records the returned id. The base model then calls
 * onPbResponseSucc or onPbResponseFail, and both forward to the listener stored by the latest
 * sendRequest. cancelAllRequest cancels every recorded id and empties the list, which is guarded
 * by the instance lock.
 */
package com.tencent.qqlive.panglerewardad.model

import com.squareup.wire.ProtoAdapter
import com.tencent.qqlive.panglerewardad.convert.QAdRewardPriceCompasisonDataGenerator
import com.tencent.qqlive.panglerewardad.data.RewardAdPriceComparisonLoadInfo
import com.tencent.qqlive.protocol.pb.AdPriceComparisonRequest
import com.tencent.qqlive.protocol.pb.AdPriceComparisonResponse
import com.tencent.qqlive.protocol.pb.AdSourceType
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel
import com.tencent.qqlive.qadcore.data.PbRequestInfo
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.utils.QAdRewardConfigHelper

class QAdRewardPriceComparisonModel : AdPbCommonModel<AdPriceComparisonRequest, AdPriceComparisonResponse>() {

    companion object {
        private const val TAG: String = "[RewardAd]QAdPriceComparisonModel"
        private const val CALLEE: String = "trpc.reward_ad_ssp.reward_ad_ssp_service.adService"
        private const val FUNC: String = "/trpc.reward_ad_ssp.reward_ad_ssp_service.adService/GetAdComparisonResult"
        /**
         * Read once, when the companion is first initialized, so a later change in the reward
         * config does not reach requests sent by this class.
         */
        private var CONN_TIMEOUT: Long = QAdRewardConfigHelper.getRewardAdRequestConnTimeOut()
        private var DNS_TIMEOUT: Long = QAdRewardConfigHelper.getRewardAdRequestDnsTimeOut()
    }

    /**
     * Single slot: each sendRequest replaces it, so responses to earlier requests that are still
     * pending go to the newest listener.
     */
    private var mListener: RewardAdPriceComparisonListener? = null;
    /**
     * Ids of every request sent since the last cancelAllRequest; a response does not remove its
     * entry.
     */
    private val mRequestIdList: MutableList<Int> = mutableListOf()

    interface RewardAdPriceComparisonListener {
        fun onPriceComparisonSuccess(adSourceType: AdSourceType)
        fun onPriceComparisonFailed(errorCode: Int)
    }

    /**
     * Holds only the id of the most recent request; cancellation uses the list instead.
     */
    private var mRequestId: Int = -1;
    fun sendRequest(comparisonLoadInfo: RewardAdPriceComparisonLoadInfo,
                    listener: RewardAdPriceComparisonListener?): Int {
        mListener = listener
        val request: AdPriceComparisonRequest =
            QAdRewardPriceCompasisonDataGenerator.makeRewardPriceComparisonRequest(comparisonLoadInfo)
        val pbInfo = PbRequestInfo()
        pbInfo.setConnTimeOut(CONN_TIMEOUT)
        pbInfo.setDnsTimeOut(DNS_TIMEOUT)
        mRequestId = sendPbRequest(request, pbInfo)
        addRequestId(mRequestId)
        return mRequestId
    }

    override fun onPbResponseSucc(
        requestId: Int,
        request: AdPriceComparisonRequest?,
        response: AdPriceComparisonResponse?
    ) {
        super.onPbResponseSucc(requestId, request, response)
        QAdLog.i(TAG, "onPbResponseSucc response = $response")
        processResponse(response)
    }

    override fun onPbResponseFail(
        requestId: Int,
        request: AdPriceComparisonRequest?,
        response: AdPriceComparisonResponse?,
        errorCode: Int
    ) {
        QAdLog.i(TAG, "onPbResponseFail request = $request, errCode = $errorCode")
        mListener?.onPriceComparisonFailed(errorCode)
    }

    override fun getProtoAdapter(): ProtoAdapter<AdPriceComparisonResponse> {
        return AdPriceComparisonResponse.ADAPTER
    }

    override fun getCallee(): String {
        return CALLEE
    }

    override fun getFunc(): String {
        return FUNC
    }

    /**
     * A null response produces no callback, so the listener hears neither success nor failure in
     * that case.
     */
    private fun processResponse(response: AdPriceComparisonResponse?) {
        if (response != null) {
            QAdLog.i(TAG, "processResponse , adSourceType = " + response.ad_source_type)
            mListener?.onPriceComparisonSuccess(response.ad_source_type)
        }
    }

    /**
     * Synchronized on the instance like addRequestId and clearRequestList, so the list cannot
     * change while this loop runs; isTimeOut is only logged.
     */
    @Synchronized
    fun cancelAllRequest(isTimeOut: Boolean) {
        for (i in mRequestIdList) {
            QAdLog.i(
                TAG, "cancelAllRequest, requestId = " + i + " , isTimeOut = " + isTimeOut + "}"
            )
            cancelPbRequest(i)
        }
        clearRequestList()
    }

    @Synchronized
    private fun clearRequestList() {
        mRequestIdList.clear()
    }

    @Synchronized
    private fun addRequestId(requestId: Int) {
        mRequestIdList.add(requestId)
    }
}
