/*
 * Sends a reward ad report (start, reach or unlock) as a play request and passes the server's
 * unlock result to a gold-gain listener. Each report method goes through tryUnlockReward. That
 * method builds load info from the constructor's scene, penetrate and transfer values, wraps the
 * listener, and builds request info stamped with the current time. It then sends everything
 * through a new QAdRewardPlayModel. The handler keeps only its constructor values, so the report
 * methods can be called in any order and each call sends its own request.
 */
package com.tencent.qqlive.panglerewardad.model

import com.basicinterface.moduleprovider.listener.RewardAdGainGoldListener
import com.tencent.qqlive.protocol.pb.AdExtraInfo
import com.tencent.qqlive.protocol.pb.Any
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo
import com.tencent.qqlive.protocol.pb.RewardAdPlayRequestInfo
import com.tencent.qqlive.protocol.pb.RewardAdReportInfo
import com.tencent.qqlive.protocol.pb.RewardAdReportType
import com.tencent.qqlive.protocol.pb.RewardAdSceneType
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.data.RewardAdPlayLoadInfo
import com.tencent.qqlive.rewardad.model.QAdRewardPlayModel
import com.tencent.qqlive.rewardad.utils.QAdRewardDataHelper

class QAdPangleRewardPlayHandler (
    private val mRewardAdSceneType: RewardAdSceneType,
    private val mPenetrateInfo: String,
    private val mListener : RewardAdGainGoldListener,
    private val mTransferInfo: Any?,
    private val mAdExtraInfo: AdExtraInfo?
) {

    companion object {
        private const val TAG = "[PangleRewardAd]QAdPangleRewardPlayHandler"
    }


    fun reportStart() {
        tryUnlockReward(RewardAdReportType.REWARD_AD_REPORT_TYPE_START)
    }

    fun reportReach() {
        tryUnlockReward(RewardAdReportType.REWARD_AD_REPORT_TYPE_REACH)
    }

    fun reportUnlock() {
        tryUnlockReward(RewardAdReportType.REWARD_AD_REPORT_TYPE_UNLOCK)
    }

    /**
     * The report type may be null; it is passed unchanged into RewardAdReportInfo.
     */
    fun tryUnlockReward(rewardAdReportType: RewardAdReportType?) {
        QAdLog.i(TAG, "tryUnlockReward rewardAdReportType = $rewardAdReportType")
        val playLoadInfo = generateRewardAdPlayLoadInfo(mRewardAdSceneType, mPenetrateInfo, mTransferInfo)

        // A new wrapper is built on each call, turning both outcomes of the play model into one
        // gold-gain callback shape.
        val listenerWrap = rewardAdGainGoldListenerWrapper(mListener)

        // pull详细上报参数
        val adPlayRequestInfo = generateRewardAdPlayRequestInfo(rewardAdReportType, mAdExtraInfo)

        // A fresh model is created per report, so requests from separate reports share no state.
        QAdRewardPlayModel(playLoadInfo).sendRequest(listenerWrap, adPlayRequestInfo)
    }

    private fun generateRewardAdPlayLoadInfo(
        rewardAdSceneType: RewardAdSceneType,
        penetrateInfo: String,
        rewardTransfer: Any?
    ): RewardAdPlayLoadInfo {
        val playLoadInfo = RewardAdPlayLoadInfo()
        playLoadInfo.mPenetrateInfo = penetrateInfo
        playLoadInfo.mSceneType = rewardAdSceneType
        playLoadInfo.mTransferInfo = rewardTransfer
        return playLoadInfo
    }

    private fun generateRewardAdPlayRequestInfo(
        rewardAdReportType: RewardAdReportType?,
        adExtraInfo: AdExtraInfo?
    ): RewardAdPlayRequestInfo {
        // The first field is left null and the report info carries 0 with the type. The time is
        // read when the request info is built, not when the response comes back.
        return RewardAdPlayRequestInfo(
            null, RewardAdReportInfo(0, rewardAdReportType), adExtraInfo, QAdRewardDataHelper.getCurrentTime()
        )
    }

    private fun rewardAdGainGoldListenerWrapper(
        listener: RewardAdGainGoldListener?): QAdRewardPlayModel.RewardAdPlayLoadListener {
        return object : QAdRewardPlayModel.RewardAdPlayLoadListener {
            override fun onUnlockLoadSuccess(
                unlockStatus: Boolean,
                unlockInfo: RewardAdNewUnlockInfo?
            ) {
                // This check matters only because the parameter type allows null; the handler
                // always passes its non-null listener.
                if (listener != null) {
                    listener.onGainGoldResponse(unlockStatus, unlockInfo)
                }
            }

            override fun onUnlockLoadFailed() {
                if (listener != null) {
                    // A failure reaches the listener as not unlocked with no unlock info.
                    listener.onGainGoldResponse(false, null)
                }
            }

            override fun getAdExtraInfo(): AdExtraInfo? {
                // The wrapper supplies no extra info; the handler's ad extra info travels only
                // inside the request info.
                return null
            }
        }
    }
}
