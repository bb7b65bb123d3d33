/*
 * Runs one shared commodity-voucher carousel entry: it takes voucher data, decides between loading
 * a reward ad and opening a mini program on click, and keeps the lock state in step with the
 * voucher count. An exposure sends a user-center request, and its response sets the jump info and
 * the received count. A click while locked stores the report params and loads a reward ad; a later
 * reward event can then open the mini program. Opening a mini program sets a flag, and the next
 * return to the foreground re-queries the count, and a changed count locks the entry again.
 */
package com.tencent.qqlive.mediaad.controller.carousel

import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.tencent.qqlive.mediaad.controller.carousel.model.QAdSubmarineUserCenterAdModel
import com.tencent.qqlive.mediaad.controller.carousel.model.QAdVoucherQueryModel
import com.tencent.qqlive.mediaad.view.carousel.VerticalCarouselView
import com.tencent.qqlive.ona.protocol.jce.AdOpenMiniProgramItem
import com.tencent.qqlive.ona.protocol.jce.AdUrlItem
import com.tencent.qqlive.protocol.pb.CommodityVoucherReward
import com.tencent.qqlive.protocol.pb.JumpInfo
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo
import com.tencent.qqlive.protocol.pb.RewardAdRewardUnlockType
import com.tencent.qqlive.protocol.pb.RewardAdSceneType
import com.tencent.qqlive.protocol.pb.UserCenterCommodityVoucherResponse
import com.tencent.qqlive.qadconfig.util.QADAppSwitchFrontBackgroundObserver
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig
import com.tencent.qqlive.qadcore.common.kotlin.extensions.reportOriginalExposure
import com.tencent.qqlive.qadcore.common.kotlin.extensions.reportVRClick
import com.tencent.qqlive.qadcore.common.kotlin.extensions.toIntString
import com.tencent.qqlive.qadcore.data.AdLoadRewardParams
import com.tencent.qqlive.qadcore.reward.IRewardStateListener
import com.tencent.qqlive.qadcore.reward.QAdRewardStateManager
import com.tencent.qqlive.qadcore.util.QAdMiniProgramManager
import com.tencent.qqlive.qadreport.adaction.jceconverter.JCEConvertManager
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils
import com.tencent.qqlive.qadutils.QAdAppSwitchObserver
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.util.QAdFeedConfigHelper
import com.tencent.qqlive.utils.HandlerUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * One object is the listener for app foreground/background switches, both query models' responses
 * and reward state events, so all of them act on the same fields below.
 */
class QAdSubmarineCommodityVoucherManager private constructor() :
    QAdAppSwitchObserver.IFrontBackgroundSwitchListener,
    QAdVoucherQueryModel.VoucherQueryResponseListener,
    QAdSubmarineUserCenterAdModel.UserCenterVoucherResponseListener,
    IRewardStateListener {

    companion object {

        private const val TAG = "QAdRewardCarouselVoucherManager"

        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            QAdSubmarineCommodityVoucherManager()
        }
    }

    private val mViewController = QAdCarouselTitleViewController()

    private val mVoucherQueryModel = QAdVoucherQueryModel()

    private val mUserCenterAdModel = QAdSubmarineUserCenterAdModel()

    /**
     * Set after a mini program is opened and cleared in onSwitchFront once the voucher count query
     * has been sent.
     */
    var mHasOpenMiniProgram = false

    /**
     * Turned false by the open callback, so only opens before that callback has run show the
     * toast.
     */
    private var mIsFirstOpenMiniProgram = true

    /**
     * Replaced by updateMessage and the user-center response, and possibly by null when those
     * carry no jump info; it is read when choosing the mini program to open.
     */
    private var mJumpInfo: JumpInfo? = null

    /**
     * Set from a locked click and read by the reward event in onEvent, which resets it after use.
     */
    private var mUnlockOpenMiniProgram = false

    /**
     * Kept from a locked click so the delayed open in onEvent can report with the same params;
     * cleared after that open.
     */
    private var mReportParams: Map<String, Any?>? = null

    // Negative values are ignored; a changed count locks the voucher again
    var mReceivedVoucherNum: Int = 0
        set(value) {
            if (value < 0) return
            if (value != field) {
                QAdLog.i(TAG, "mReceivedVoucherNum change old:$field new:$value")
                field = value
                setUnlock(false)
            }
        }

    /**
     * Passed to the view controller on the first updateMessage only, then false for the rest of
     * the object's life.
     */
    private var mIsFirstReceiveData = true

    init {
        QADAppSwitchFrontBackgroundObserver.register(this)
        mViewController.mOnItemClick = { view -> onCommodityVoucherClick(view) }

        // Sets a single static coupon listener slot, so this object becomes the one that gets
        // voucher reward events.
        QAdRewardStateManager.mCouponListener = this
    }

    override fun onSwitchFront() {
        QAdLog.i(TAG, "onSwitchFront")
        mViewController.startAnimation()
        // The flag is cleared after the request is sent, so one mini program open leads to at most
        // one re-query.
        if (mHasOpenMiniProgram) {
            mVoucherQueryModel.sendRequest(this)
            mHasOpenMiniProgram = false
        }
    }

    override fun onSwitchBackground() {
        QAdLog.i(TAG, "onSwitchBackground")
        mViewController.cancelAnimation()
    }

    override fun onReSwitchFont() {}

    /**
     * Only a successful unlock of the commodity-voucher reward type unlocks the entry; other
     * reward types are ignored.
     */
    override fun onUnlockLoadSuccess(unlock: Boolean, unlockInfo: RewardAdNewUnlockInfo?) {
        if (unlock &&
            unlockInfo?.reward_unlock_type == RewardAdRewardUnlockType.REWARD_AD_UNLOCK_REWARD_TYPE_COMMODITY_VOUCHER
        ) {
            setUnlock(true)
        }
    }

    private fun onLoadRewardClick(reportMap: Map<String, Any?>, eid: String) {
        // With no mini program in the jump info, no reward ad is loaded; openMiniProgram below
        // falls back to the configured default jump.
        if (mJumpInfo?.open_mini_program == null) {
            openMiniProgram(reportMap)
            return
        }
        QADUtilsConfig.getServiceHandler().loadRewardAd(
            QADUtilsConfig.getServiceHandler().topActivity, AdLoadRewardParams().apply {
                adSceneType = RewardAdSceneType.REWARD_AD_SCENE_TYPE_COMMODITY_VOUCHER
                needLogin = false
                this.eid = eid
            }
        )
        reportVRClick(reportMap, "ad", eid)
    }

    private fun onReceiveRewardClick(reportMap: Map<String, Any?>, eid: String) {
        reportVRClick(reportMap, "ticket", eid)
        openMiniProgram(reportMap)
    }

    /**
     * If neither the jump info nor the config gives an action, nothing opens and the flag and view
     * stay as they are.
     */
    private fun openMiniProgram(reportMap: Map<String, Any?>) {
        val openMiniProgram = mJumpInfo?.open_mini_program ?: QAdFeedConfigHelper.getCouponDefaultJumpAction()
        if (openMiniProgram != null) {
            val openMiniProgramJce = JCEConvertManager.get().convert(openMiniProgram) as AdOpenMiniProgramItem?
            QAdMiniProgramManager.openMiniProgram(
                openMiniProgramJce,
                onOpenMiniProgramListener = {
                    mIsFirstOpenMiniProgram = false
                },
                mReportMap = reportMap,
                enableToast = mIsFirstOpenMiniProgram,
                toastText = "\u5373\u5c06\u6253\u5f00\u5fae\u4fe1\uff0c\u8fdb\u5165\u817e\u8baf\u60e0\u805a\u5c0f\u7a0b\u5e8f",
                toastIcon = ResourcesCompat.getDrawable(
                    QADUtilsConfig.getAppContext().resources,
                    com.tencent.qqlive.qadcore.R.drawable.icon_open_miniprogram, null
                )
            )
            // Setting this makes onSwitchFront re-query the voucher count when the user comes back
            // to the app.
            mHasOpenMiniProgram = true
            hideCarouselView()
        }
    }

    private fun reportVRClick(reportMap: Map<String, Any?>, pullType: String, eid: String) {
        val report = HashMap<String, Any?>()
        report["ad_pull_type"] = pullType
        report["is_unlock"] = isUnlock().toIntString()
        // Keys in reportMap are added last, so they override the pull type and unlock values set
        // above.
        report.putAll(reportMap)
        reportVRClick(eid, report)
    }

    /**
     * Writes the lock state to both the shared reward state and the view; isUnlock reads it back
     * from the view.
     */
    fun setUnlock(mIsUnlock: Boolean) {
        QAdRewardStateManager.setCommodityVoucherUnlock(mIsUnlock)
        mViewController.updateLockState(mIsUnlock)
    }

    /**
     * The getter yields null; only the setter has an effect, passing the context to the view
     * controller.
     */
    var context: Context?
        get() = null
        set(value) {
            mViewController.mContext = value
        }

    fun updateMessage(
        rewardInfo: CommodityVoucherReward,
        context: Context? = null
    ) {
        mViewController.updateMessage(rewardInfo, context, mIsFirstReceiveData)
        // A missing count becomes -1, which the setter ignores, so the last known count stays:
        // with 2 stored and no count sent, it stays 2 and the lock state is unchanged; 2 then 3
        // locks again.
        mReceivedVoucherNum = rewardInfo.received_voucher_num?.toInt() ?: -1
        mJumpInfo = rewardInfo.jump_info
        mIsFirstReceiveData = false
    }

    fun hideCarouselView() {
        mViewController.hideView()
    }

    fun createView(context: Context): VerticalCarouselView? {
        return mViewController.createView(context)
    }

    /**
     * Each exposure sends a user-center request, whose answer arrives in onQuerySuccess(response)
     * below.
     */
    fun onCommodityVoucherExposure(reportMap: MutableMap<String, Any?>) {
        mUserCenterAdModel.sendRequest(this)
        reportMap["is_unlock"] = isUnlock().toIntString()
        reportOriginalExposure("poster", reportMap)
    }

    /**
     * Arrives after the foreground re-query; a count that differs from the stored one locks the
     * entry.
     */
    override fun onQuerySuccess(receivedVoucherNum: Int) {
        mReceivedVoucherNum = receivedVoucherNum
    }

    override fun onQuerySuccess(response: UserCenterCommodityVoucherResponse) {
        mJumpInfo = response.jump_info
        mReceivedVoucherNum = response.received_voucher_num?.toInt() ?: -1
    }

    override fun onQueryFail(errorCode: Int, errorMsg: String) {}

    fun onCommodityVoucherClick(clickView: View) {
        val clickMap = QAdVideoReportUtils.paramsForView(clickView)
        onCommodityVoucherClick(clickMap, "ad_consume_btn")
    }

    /**
     * The lock state is read at click time: locked clicks go through a reward ad, unlocked clicks
     * open the mini program at once.
     */
    fun onCommodityVoucherClick(
        reportMap: Map<String, Any?>,
        eid: String,
        unlockOpenMiniProgram: Boolean = false
    ) {
        if (!isUnlock()) {
            mReportParams = reportMap
            mUnlockOpenMiniProgram = unlockOpenMiniProgram
            onLoadRewardClick(reportMap, eid)
        } else {
            onReceiveRewardClick(reportMap, eid)
        }
    }

    fun openMiniProgram(reportMap: Map<String, Any?>, url: String) {
        val openMiniProgram = mJumpInfo?.open_mini_program ?: QAdFeedConfigHelper.getCouponDefaultJumpAction()
        if (openMiniProgram != null) {
            // Unlike the private overload, this one does not set mHasOpenMiniProgram or hide the
            // view, and it replaces the item's URL with the one given.
            val openMiniProgramJce = JCEConvertManager.get().convert(openMiniProgram) as AdOpenMiniProgramItem
            openMiniProgramJce.urlItem = AdUrlItem(url)
            QAdMiniProgramManager.openMiniProgram(
                openMiniProgramJce,
                onOpenMiniProgramListener = {
                    mIsFirstOpenMiniProgram = false
                },
                mReportMap = reportMap,
                enableToast = mIsFirstOpenMiniProgram,
                toastText = "\u5373\u5c06\u6253\u5f00\u5fae\u4fe1\uff0c\u8fdb\u5165\u817e\u8baf\u60e0\u805a\u5c0f\u7a0b\u5e8f",
                toastIcon = ResourcesCompat.getDrawable(
                    QADUtilsConfig.getAppContext().resources,
                    com.tencent.qqlive.qadcore.R.drawable.icon_open_miniprogram, null
                )
            )
        }
    }

    /**
     * Only status 8 is handled; other values do nothing.
     */
    override fun onEvent(adPlayStatus: Int, vararg params: Any?) {
        when (adPlayStatus) {
            8 -> {
                if (isUnlock() && mUnlockOpenMiniProgram) {
                    // Opens the mini program 200 ms later with the stored params, then clears them
                    // so a repeated event cannot open it a second time.
                    HandlerUtils.postDelayed({
                        mReportParams?.let {
                            openMiniProgram(it)
                            mReportParams = null
                        }
                    }, 200)
                }
                // Reset whether or not the open was scheduled, so a later status 8 event does not
                // use an old click's request.
                mUnlockOpenMiniProgram = false
            }
        }
    }

    fun isUnlock() = mViewController.mIsUnlock
}
