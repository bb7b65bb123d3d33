/*
 * Runs one Pangle rewarded-video session for an Activity. loadRewardAd asks the load-info model
 * for ad positions for the scene, and the first position returned is loaded through the Pangle ad
 * model. After the ad loads, a price-comparison request decides whether it is shown. While it
 * plays, SDK callbacks record whether the reward was verified and whether the ad was closed. Those
 * flags, plus unlock info from gain-gold or unlock responses, choose the event code sent to the
 * caller's listener. All state lives in mutable fields of one instance, so the flow expects load,
 * show, then close.
 */
package com.tencent.qqlive.panglerewardad.controller

import android.app.Activity
import com.basicinterface.moduleprovider.listener.RewardAdGainGoldListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.tencent.qqlive.panglerewardad.data.RewardAdPriceComparisonLoadInfo
import com.tencent.qqlive.panglerewardad.model.QAdPangleRewardAdModel
import com.tencent.qqlive.panglerewardad.model.QAdPangleRewardPlayHandler
import com.tencent.qqlive.panglerewardad.model.QAdRewardLoadInfoModel
import com.tencent.qqlive.panglerewardad.model.QAdRewardPriceComparisonModel
import com.tencent.qqlive.protocol.pb.AdExtraInfo
import com.tencent.qqlive.protocol.pb.AdSourceType
import com.tencent.qqlive.protocol.pb.AdSourceTypeInfo
import com.tencent.qqlive.protocol.pb.RewardAdLoadDetailInfo
import com.tencent.qqlive.protocol.pb.RewardAdLoadInfoResponse
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo
import com.tencent.qqlive.protocol.pb.RewardAdSceneType
import com.tencent.qqlive.qadcore.thread.QAdThreadManager
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.rewardad.IQAdReward
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo
import com.tencent.qqlive.rewardad.model.QAdRewardPlayModel
import com.tencent.qqlive.toast.ToastUtil

/**
 * Implements every callback interface itself, so the load-info model, the price-comparison model
 * and the Pangle SDK can all be handed `this`.
 */
class QAdPangleRewardController(private val mContext: Activity) : RewardAdGainGoldListener,
    TTAdNative.RewardVideoAdListener, TTAppDownloadListener, TTRewardVideoAd.RewardAdInteractionListener,
    QAdRewardLoadInfoModel.RewardAdLoadInfoListener,
    QAdRewardPriceComparisonModel.RewardAdPriceComparisonListener,
    IQAdReward<RewardAdLoadInfo>, QAdRewardPlayModel.RewardAdPlayLoadListener {

    companion object {
        private const val TAG = "[PangleRewardAd]QAdPangleRewardController"
    }

    /**
     * 激励广告的request，sdk回调用
     */
    private var mAdLoadInfo: RewardAdLoadInfo? = null

    /**
     * Its tip strings are shown as toasts on load errors and failed reward verification. Both uses
     * do nothing while it is null.
     */
    private var mPangleRewardAdLoadInfo: RewardAdLoadInfoResponse? = null

    /**
     * First entry from the load-info response. Its pos_id feeds both the Pangle load and the
     * price-comparison request.
     */
    private var mDetailInfo: RewardAdLoadDetailInfo? = null
    private val mPangleRewardAdModel = QAdPangleRewardAdModel()

    /**
     * Holds the loaded ad until price comparison approves Pangle. showAdAndReportStart does
     * nothing while this is null.
     */
    private var mTTRewardVideoAd: TTRewardVideoAd? = null

    private var mRewardListener: IQAdReward.IQAdRewardListener? = null

    /**
     * Set by onRewardVerify. onStatusCallback sends event 6 only when this is true and the
     * listener's isAdUnlock also agrees.
     */
    private var mIsPangleUnlock = false

    /**
     * Set by onAdClose. notifyUnlockStatus reports unlock responses only after this is true, so an
     * earlier response is stored but not yet reported.
     */
    private var mIsAdClosed = false

    /**
     * Latest unlock info accepted by updateUnlockInfo. It is passed along with event 6.
     */
    private var mUnlockInfo: RewardAdNewUnlockInfo? = null

    private val mQAdRewardLoadInfoModel = QAdRewardLoadInfoModel()

    /**
     * Must be non-null for the play handler to be created and for the price-comparison request to
     * be sent.
     */
    private var mPenetrateInfo: String? = null

    /**
     * Created only when both the penetrate info and the scene type are present. Every report
     * through it is skipped otherwise.
     */
    private var mQAdRewardPlayHandler: QAdPangleRewardPlayHandler? = null

    /**
     * Written only by onError. It is sent with event 7 when onStatusCallback takes the non-error
     * branch.
     */
    private var mErrorMsg: String = ""

    private val mQAdRewardPriceComparisonModel = QAdRewardPriceComparisonModel()

    /**
     * Stores the listener before sending event 1 and starting the request, so load callbacks can
     * reach it.
     */
    override fun loadRewardAd(adLoadInfo: RewardAdLoadInfo, listener: IQAdReward.IQAdRewardListener) {
        QAdLog.d(TAG, "loadRewardAd")
        requestPanglePermission()
        mRewardListener = listener
        mRewardListener?.onEvent(1)
        mAdLoadInfo = adLoadInfo
        mQAdRewardLoadInfoModel.sendRequest(adLoadInfo.mSceneType, this)
    }

    /**
     * Every later notification uses a safe call or returns early on a null listener, so after this
     * the caller receives no events.
     */
    override fun closeRewardAd() {
        QAdLog.d(TAG, "closeRewardAd")
        mRewardListener = null
    }

    /**
     * Pangle load failure: shows the ad-fail tip when one is present, then takes the request-error
     * path, normally event 3.
     */
    override fun onError(code: Int, msg: String?) {
        mPangleRewardAdLoadInfo?.let {
            ToastUtil.showToastShort(it.ad_fail_tips)
        }
        mErrorMsg = msg ?: ""
        onStatusCallback(true)
    }

    /**
     * Loading alone does not show the ad. A price-comparison request is sent for the Pangle
     * source, and showing waits for onPriceComparisonSuccess.
     */
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        QAdLog.d(TAG, "onRewardVideoAdLoad")
        reportPriceComparisonInfo(AdSourceType.AD_SOURCE_TYPE_PANGOLIN, this)
        mTTRewardVideoAd = ad
    }

    override fun onRewardVideoCached() {
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
    }

    override fun onAdShow() {
        QAdLog.d(TAG, "onAdShow")
        mRewardListener?.onEvent(4)
    }

    override fun onAdVideoBarClick() {
        QAdLog.d(TAG, "onAdVideoBarClick")
    }

    /**
     * Sends event 8 first. If the caller already counts the ad as unlocked, it sends event 6 with
     * the stored info. Otherwise it cancels pending comparison requests and reports the unlock
     * only if the reward was verified.
     */
    override fun onAdClose() {
        QAdLog.d(TAG, "onAdClose")
        mIsAdClosed = true
        mRewardListener?.onEvent(8)
        val listener = mRewardListener

        if (listener != null && listener.isAdUnlock(mAdLoadInfo)) {
            listener.onEvent(6, mUnlockInfo)
        } else {
            mQAdRewardPriceComparisonModel.cancelAllRequest(false)
            if (mIsPangleUnlock) {
                mQAdRewardPlayHandler?.reportUnlock()
            }
        }
    }

    override fun onVideoComplete() {
        QAdLog.d(TAG, "onVideoComplete")
    }

    override fun onVideoError() {
        QAdLog.d(TAG, "onVideoError")
        onStatusCallback(true)
    }

    /**
     * Records the verification result before anything else so later close and status handling can
     * read it. Event 5 is sent in both cases, and a failure also sends event 7 with the SDK error
     * text.
     */
    override fun onRewardVerify(
        rewardVerify: Boolean, rewardAmount: Int, rewardName: String?,
        errorCode: Int, errorMsg: String?,
    ) {
        QAdLog.d(TAG, "onRewardVerify")
        mIsPangleUnlock = rewardVerify
        mQAdRewardPlayHandler?.reportReach()

        mRewardListener?.onEvent(5)

        if (!rewardVerify) {
            mRewardListener?.onEvent(7, "errorCode=$errorCode msg=$errorMsg")
            mPangleRewardAdLoadInfo?.let {
                ToastUtil.showToastShort(it.unlock_fail_tips)
            }
        }
    }

    override fun onSkippedVideo() {
    }

    override fun getAdExtraInfo(): AdExtraInfo? {
        return null
    }

    override fun onIdle() {
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {

    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {

    }

    override fun onInstalled(fileName: String?, appName: String?) {

    }

    override fun reportLoginAndUnlockVideo(playedDuration: Long) {
    }

    /**
     * An empty list falls back at once with event 3. Otherwise only the first entry is used: with
     * two entries, the second is ignored.
     */
    override fun onAdLoadInfoSuccess(
        rewardAdLoadDetailInfo: List<RewardAdLoadDetailInfo>,
        adFailTips: String, unlockFailTips: String,
        penetrateInfo: String, extraInfo: String,
    ) {
        if (rewardAdLoadDetailInfo.isEmpty()) {
            QAdLog.d(TAG, "onAdLoadInfoSuccess 回包的list是空的，转AMS激励广告")
            onStatusCallback(true)
            return
        }

        mPenetrateInfo = penetrateInfo
        mPenetrateInfo?.let {
            mAdLoadInfo?.mSceneType?.let { sceneType ->
                mQAdRewardPlayHandler = QAdPangleRewardPlayHandler(sceneType, it, this, mAdLoadInfo?.mTransferData, null)
            }
        }

        val detailInfo = rewardAdLoadDetailInfo.firstOrNull()

        if (detailInfo != null) {
            QAdLog.d(TAG, "onAdLoadInfoSuccess detailInfo:$detailInfo")

            // A null pos_id returns without any listener event, so the session simply stops here.
            if (detailInfo.pos_id == null) {
                return
            }

            mDetailInfo = detailInfo
            mDetailInfo?.pos_id?.let {
                // is_portrait true maps to 1. False or null maps to 2.
                mPangleRewardAdModel.loadAd(
                    it, "",
                    if (detailInfo.is_portrait == true) 1 else 2, this
                )
            }
        }
    }

    /**
     * A failure of the load-info request takes the same fallback as an empty list.
     */
    override fun onAdLoadInfoFail(errorCode: Int) {
        QAdLog.i(TAG, "onAdLoadInfoFail errorCode:$errorCode")
        onStatusCallback(true)
    }

    /**
     * Unlock info is stored only when isUnlock is true, but the status check runs in either case.
     */
    override fun onUnlockLoadSuccess(isUnlock: Boolean, info: RewardAdNewUnlockInfo?) {
        QAdLog.i(TAG, "onUnlockLoadSuccess isUnlock = $isUnlock")

        if (isUnlock) {
            updateUnlockInfo(info)
        }

        notifyUnlockStatus()
    }

    override fun onUnlockLoadFailed() {
        QAdLog.i(TAG, "onUnlockLoadFailed")
        notifyUnlockStatus()
    }

    /**
     * Only a Pangle win shows the ad, and showing is moved to the UI thread. Other sources, and
     * onPriceComparisonFailed, leave it unshown.
     */
    override fun onPriceComparisonSuccess(adSourceType: AdSourceType) {
        if (adSourceType == AdSourceType.AD_SOURCE_TYPE_PANGOLIN) {
            QAdThreadManager.execOnUiThread {
                showAdAndReportStart()
            }
        }
    }

    override fun onPriceComparisonFailed(errorCode: Int) {

    }

    /**
     * Unlocked info is stored and reported as points. A non-unlock still reaches
     * notifyUnlockStatus, which reports it once the ad is closed.
     */
    override fun onGainGoldResponse(isUnlock: Boolean, info: RewardAdNewUnlockInfo?) {
        QAdLog.i(TAG, "onGainGoldResponse, isUnlock = $isUnlock ,unlockInfo = $info")
        if (isUnlock) {
            updateUnlockInfo(info)
        }
        if (!isUnlock && info == null) {
            // unlock fail
            QAdLog.i(TAG, "onGainGoldResponse , unlock failed")
        }
        notifyUnlockStatus()
    }

    private fun requestPanglePermission() {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext)
    }

    /**
     * Needs scene type, position id and penetrate info. If any of them is missing it only logs, so
     * no comparison runs and the ad is never shown.
     */
    private fun reportPriceComparisonInfo(
        type: AdSourceType,
        listener: QAdRewardPriceComparisonModel.RewardAdPriceComparisonListener,
    ) {
        val sceneType = mAdLoadInfo?.mSceneType
        val posId = mDetailInfo?.pos_id
        val penetrateInfo = mPenetrateInfo

        if (sceneType != null && posId != null && penetrateInfo != null) {
            reportPriceComparisonInfo(sceneType, type, posId, penetrateInfo, listener)
        } else {
            QAdLog.i(
                TAG, "reportPriceComparisonInfo failed , sceneType = $sceneType" +
                        " , posId = $posId , penetrateInfo = $mPenetrateInfo"
            )
        }
    }

    private fun reportPriceComparisonInfo(
        sceneType: RewardAdSceneType, adSourceType: AdSourceType,
        posId: String, penetrateInfo: String,
        listener: QAdRewardPriceComparisonModel.RewardAdPriceComparisonListener,
    ) {
        // The request carries a single source entry, the one whose result decides whether the
        // Pangle ad is shown.
        val adSourceInfoList = listOf(
            AdSourceTypeInfo.Builder()
                .ad_source_type(adSourceType)
                .pos_id(posId)
                .build()
        )

        val loadInfo = RewardAdPriceComparisonLoadInfo(
            sceneType,
            adSourceInfoList,
            penetrateInfo
        )

        mQAdRewardPriceComparisonModel.sendRequest(loadInfo, listener)
    }

    /**
     * Takes Any? and ignores anything that is not RewardAdNewUnlockInfo, including null, leaving
     * the stored info unchanged.
     */
    private fun updateUnlockInfo(unlockInfo: Any?) {
        if (unlockInfo is RewardAdNewUnlockInfo) {
            QAdLog.i(TAG, "updateUnlockInfo")
            mRewardListener?.onUpdatePointInfo(unlockInfo)
            mUnlockInfo = unlockInfo
        }
    }

    private fun notifyUnlockStatus() {
        QAdLog.i(TAG, "notifyUnlockStatus, isCloseClick = $mIsAdClosed")
        if (!mIsAdClosed) return

        onStatusCallback(false)
    }

    /**
     * Example: verified reward and the listener agrees, so event 6. Otherwise, a request error
     * sends event 3 with the load info, and a non-error case sends event 7 with mErrorMsg.
     */
    private fun onStatusCallback(isRequestError: Boolean) {
        val listener = mRewardListener ?: return
        if (mIsPangleUnlock && listener.isAdUnlock(mAdLoadInfo)) {
            listener.onEvent(6, mUnlockInfo)
        } else {
            if (isRequestError) {
                listener.onEvent(3, 1, mAdLoadInfo)
            } else {
                listener.onEvent(7, mErrorMsg)
            }
        }
    }

    /**
     * The download and interaction listeners are attached before showing, so callbacks from the
     * show reach this class. Event 2 is sent before the SDK show, and the start report after it.
     */
    private fun showAdAndReportStart() {
        mTTRewardVideoAd?.let {
            it.setDownloadListener(this)
            it.setRewardAdInteractionListener(this)
            mRewardListener?.onEvent(2)
            mPangleRewardAdModel.showAd(it, mContext)
            mQAdRewardPlayHandler?.reportStart()
        }
    }
}
