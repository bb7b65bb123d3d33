/*
 * Runs the shake interaction for a pause ad. loadAd builds a priority shake controller and a
 * timing handler from the interaction info. bindShakeView creates a button view or a centre view
 * and hooks its icon container into that controller. startShake starts the timer and the shaking.
 * The timer's initial, delay and finish callbacks update the views on the UI thread, notify the
 * caller's listener and set a turn status that goes into each VR shake report. loadAd must come
 * first, because bindShakeView binds nothing and startShakeInner does nothing while the controller
 * is null.
 */
package com.tencent.qqlive.mediaad.pause.shake

import android.content.Context
import android.view.ViewGroup
import com.tencent.submarine.basic.basicapi.helper.UIUtils
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils
import com.tencent.qqlive.qadcore.common.kotlin.extensions.getDpF
import com.tencent.qqlive.qadcore.thread.QAdThreadManager
import com.tencent.qqlive.qadcore.widget.shake.QAdPriorityShakeController
import com.tencent.qqlive.qadcore.widget.shake.QAdShakeData
import com.tencent.qqlive.qadcore.widget.shake.ShakeViewType
import com.tencent.qqlive.qadcore.widget.shake.report.IShakeVRReport
import com.tencent.qqlive.qadcore.widget.shake.report.QAdShakeVRReport
import com.tencent.qqlive.qadreport.advrreport.QAdVrExposedClickUtils
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils
import com.tencent.qqlive.qadstorage.QAdExpiredStorage
import com.tencent.qqlive.qadutils.QAdLog

class QAdPauseShakeController(
    var mContext: Context,
    var mParentView: ViewGroup
) : IQAdPauseAdShakeController {

    /**
     * Created in loadAd and set to null in releaseAd. After release, startShakeInner and
     * viewVisible do nothing, and bindShakeView creates its view but never binds or shows it.
     */
    private var mPriorityShakeController: QAdPriorityShakeController? = null

    /**
     * Created in loadAd with mShakeTimeListener. It calls back the initial, delay and finish
     * stages after startShake passes it the delay and the show duration.
     */
    private var mShakeTimeHandler: QAdShakeTimeHandler? = null

    private var mLightInteractionInfo: AdPauseLightInteractionInfo? = null

    private var mOrderItem: AdOrderItem? = null

    private var mOnPauseAdShakeListener: IQAdPauseAdShakeController.OnPauseAdShakeListener? =
        null

    private var mQAdActionShakeBtn: ShakeBaseView? = null

    private var mQAdCenterShakeView: ShakeBaseView? = null

    /**
     * Read from the interaction info in loadAd. It is passed to every view's updateShakeInfo and
     * to the listener's delay and finish callbacks.
     */
    private var mGuideStyle = 0

    /**
     * Sent as ad_turn_status in the VR report params. It is 0 at first, 1 once the highlight
     * button's delay view is shown, 2 once the centre view starts shaking, and back to 0 at the
     * finish stage.
     */
    private var mAdTurnStatus = 0

    private fun initPriorityShakeController(lightInteractionInfo: AdPauseLightInteractionInfo?) {
        mPriorityShakeController = QAdPriorityShakeController(mContext).apply {
            setInteractionItem(QAdShakeDataConvert.convertShakeItem(lightInteractionInfo))
            // A completed shake reports true to the caller. The controller's own click listener
            // reports false, so the listener can tell a shake from a tap.
            setShakingEndListener {
                mOnPauseAdShakeListener?.onShakeComplete(true)
            }
            setOnClickListener {
                mOnPauseAdShakeListener?.onShakeComplete(false)
            }
            setShakeVRReport(QAdShakeVRReport(shakeThreshold, shakeCount))
            // The report's extra params are built fresh on each call, so they carry the current
            // mAdTurnStatus rather than the value at load time.
            mShakeVrReport?.setShakeOtherParamsGetter(object :
                IShakeVRReport.IShakeOtherParamsGetter {
                override fun getShakeOtherParams(isShake: Boolean): MutableMap<String, Any> =
                    initVRShakeReportParams(isShake)
            })
        }
    }

    private fun initVRShakeReportParams(isShake: Boolean): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("eid", "ad_turn")
            put("ad_turn_status", mAdTurnStatus)
            put("ad_layer", 12)
            // A device that supports the gyroscope gives 2, and any other device gives 1.
            put("gyroscope_status", QAdDeviceUtils.isSupportGyros(mContext).let {
                if (it) 2 else 1
            })
            put("is_fullscreen", QAdVrExposedClickUtils.getFullScreen(mContext))
            // The common exposure params are put after the fixed keys, so a common param with the
            // same name replaces the earlier value.
            VRParamParseUtils.getCommonExposureClickParams(mOrderItem)?.let {
                putAll(it)
            }
            // ad_act_type is written last, so the common params cannot replace it. A shake gives
            // 1046 and a click gives 1021.
            put("ad_act_type", if (isShake) 1046 else 1021)
        }
    }

    private fun initViewClickListener(shakeView: ShakeBaseView?) {
        // The controller is captured when the listener is set. If loadAd has not run, no click
        // listener is attached.
        mPriorityShakeController?.let { priorityShakeController ->
            shakeView?.mOnClickListener = { _ ->
                priorityShakeController.mShakeVrReport?.reportWhenSuccess(
                    priorityShakeController.mShakingView?.shakeReportView,
                    mContext, false, true
                )
                mOnPauseAdShakeListener?.onShakeComplete(false)
            }
        }
    }

    private val mShakeTimeListener: QAdShakeTimeHandler.IShakeTimeListener =
        object : QAdShakeTimeHandler.IShakeTimeListener {
            override fun onInitialShow() {
                // Only the listener call is moved to the UI thread. accumulateFrequency runs on
                // whatever thread the time handler calls from.
                QAdThreadManager.execOnUiThread { mOnPauseAdShakeListener?.onInitialShow() }
                accumulateFrequency()
            }

            override fun onDelayShow() {
                QAdThreadManager.execOnUiThread {
                    mOnPauseAdShakeListener?.onDelayShow(mGuideStyle)
                    // The block runs when the highlight is shown. It marks the turn as highlighted
                    // without starting the shake.
                    mQAdActionShakeBtn?.showDelayView {
                        QAdLog.i(TAG, "mQAdActionShakeBtn highLight")
                        mAdTurnStatus = 1
                    }
                    mQAdCenterShakeView?.showDelayView {
                        QAdLog.i(TAG, "onDelayShow, startShake")
                        // For the centre view the shaking is started again at the delay stage, and
                        // the status becomes 2.
                        startShakeInner()
                        mAdTurnStatus = 2
                    }
                }
            }

            override fun onFinishShow() {
                QAdThreadManager.execOnUiThread {
                    mOnPauseAdShakeListener?.onFinishShow(mGuideStyle)
                    mQAdActionShakeBtn?.showFinalView()
                    mQAdCenterShakeView?.showFinalView {
                        QAdLog.i(TAG, "onFinishShow, startShake")
                        startShakeInner()
                        // 重置为首次出现
                        mAdTurnStatus = 0
                    }
                }
            }
        }

    private fun accumulateFrequency() {
        // 摇一摇出现频次累加1
        val amount =
            QAdExpiredStorage.getLong("pauseAd_shake", 0, 1) + 1
        QAdLog.i(TAG, "accumulateFrequency, amount = $amount")
        QAdExpiredStorage.putLong(
            "pauseAd_shake",
            amount
        )
    }

    override fun loadAd(
        lightInteractionInfo: AdPauseLightInteractionInfo?,
        orderItem: AdOrderItem?,
        listener: IQAdPauseAdShakeController.OnPauseAdShakeListener?
    ) {
        mLightInteractionInfo = lightInteractionInfo
        mOrderItem = orderItem
        mOnPauseAdShakeListener = listener
        // The controller must exist before the guide style and the time handler are used.
        // bindShakeView and initViewClickListener both depend on it.
        initPriorityShakeController(lightInteractionInfo)
        mGuideStyle = QAdShakeDataConvert.getGuideStyle(lightInteractionInfo)
        mShakeTimeHandler = QAdShakeTimeHandler(mShakeTimeListener)
        QAdLog.i(TAG, "loadAd, mInteractionItem = ${mPriorityShakeController?.mInteractionItem}")
    }

    /**
     * This method shares the instance lock with startShakeInner and viewVisible, so teardown
     * cannot interleave with starting or stopping the shake.
     */
    @Synchronized
    override fun releaseAd() {
        QAdLog.i(TAG, "releaseAd")
        mPriorityShakeController?.stopShake()
        mShakeTimeHandler?.release()
        mPriorityShakeController = null
    }

    override fun bindShakeView(shakeViewType: Int, actionText: String?) {
        when (shakeViewType) {
            // 右下角高亮按钮
            2 -> {
                mQAdActionShakeBtn = QAdHighLightActionShakeBtn(mContext)
                mPriorityShakeController?.apply {
                    QAdLog.i(TAG, "bindShakeView, right bottom view")
                    // The icon is bound at 20 dp square at position 1. The button is then filled
                    // in, added to mParentView, and given a click handler.
                    val iconContainer = mQAdActionShakeBtn?.shakeIconContainer
                    bindShakeView(
                        QAdShakeData(
                            iconContainer,
                            shakeViewType = ShakeViewType.NORMAL,
                            widthHeight = Pair(20.getDpF(), 20.getDpF()),
                            position = 1
                        )
                    )
                    mQAdActionShakeBtn?.updateShakeInfo(
                        style = mGuideStyle,
                        shakeTitleTv = shakeTitle,
                        actionText = actionText,
                        highLightColor = getShakeBgColor(DEFAULT_HIGHLIGHT_COLOR)
                    )
                    mQAdActionShakeBtn?.showInitialView(mParentView)
                    initViewClickListener(mQAdActionShakeBtn)
                }
            }
            // 右下角普通按钮
            3 -> {
                // This is the plain version of case 2: a 27 dp icon and no highlight colour (0).
                mQAdActionShakeBtn = QAdBottomShakeBtn(mContext)
                mPriorityShakeController?.apply {
                    QAdLog.i(TAG, "bindShakeView, right bottom view")
                    val iconContainer = mQAdActionShakeBtn?.shakeIconContainer
                    bindShakeView(
                        QAdShakeData(
                            iconContainer,
                            shakeViewType = ShakeViewType.NORMAL,
                            widthHeight = Pair(27.getDpF(), 27.getDpF()),
                            position = 1
                        )
                    )
                    mQAdActionShakeBtn?.updateShakeInfo(
                        style = mGuideStyle,
                        shakeTitleTv = shakeTitle,
                        actionText = actionText,
                        highLightColor = 0
                    )
                    mQAdActionShakeBtn?.showInitialView(mParentView)
                    initViewClickListener(mQAdActionShakeBtn)
                }
            }
            // 中部摇一摇
            1 -> {
                mQAdCenterShakeView = QAdCenterShakeView(mContext)
                mPriorityShakeController?.apply {
                    QAdLog.i(TAG, "bindShakeView, center view")
                    bindShakeView(
                        QAdShakeData(
                            mQAdCenterShakeView?.shakeIconContainer,
                            widthHeight = Pair(
                                UIUtils.dip2px(60).toFloat(),
                                UIUtils.dip2px(60).toFloat()
                            ),
                            shakeViewType = ShakeViewType.NORMAL,
                            position = 2
                        )
                    )
                    mQAdCenterShakeView?.updateShakeInfo(
                        style = mGuideStyle,
                        shakeTitleTv = shakeTitle,
                        actionText = actionText,
                        highLightColor = 0
                    )
                    mQAdCenterShakeView?.showInitialView(mParentView)
                    initViewClickListener(mQAdCenterShakeView)
                }
            }
            else -> {
            }
        }
    }

    override fun startShake() {
        QAdThreadManager.postOnUiThread {
            QAdLog.i(TAG, "startShake")
            // The default is used only when the info or its styleInfo is null. A styleInfo with
            // guideStartTime 0 passes 0.
            val delayTime = mLightInteractionInfo?.styleInfo?.let { styleInfo ->
                val delay = styleInfo.guideStartTime
                delay
            } ?: DEFAULT_DELAY_TIME

            val showDuration = mLightInteractionInfo?.styleInfo?.let { styleInfo ->
                val duration = styleInfo.guideDuration
                duration
            } ?: DEFAULT_DURATION_TIME
            QAdLog.i(TAG, "startShake, delayTime = $delayTime, showDuration = $showDuration")
            // The timer starts before the shaking, so the stage callbacks are counted from the
            // same moment the shake begins.
            mShakeTimeHandler?.startCheck(delayTime, showDuration)
            startShakeInner()
        }
    }

    @Synchronized
    fun startShakeInner() {
        mPriorityShakeController?.startShake()
    }

    @Synchronized
    override fun viewVisible(isVisible: Boolean) {
        QAdLog.i(TAG, "viewVisible isVisible = $isVisible")
        // The time handler is told about visibility first. The shaking is then resumed or stopped
        // so it matches what is on screen.
        mShakeTimeHandler?.onViewVisible(isVisible)
        if (isVisible) {
            mPriorityShakeController?.startShake()
        } else {
            mPriorityShakeController?.stopShake()
        }
    }

    companion object {
        private const val TAG = "[QAd]ShakePauseController"

        /**
         * This is the fallback show duration, passed to the time handler in the same units as
         * guideDuration.
         */
        private const val DEFAULT_DURATION_TIME = 2000

        private const val DEFAULT_DELAY_TIME = 2000

        private const val DEFAULT_HIGHLIGHT_COLOR =
            "#ff6022"
    }
}
