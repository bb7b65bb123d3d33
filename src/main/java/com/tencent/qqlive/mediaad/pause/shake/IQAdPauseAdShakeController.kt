package com.tencent.qqlive.mediaad.pause.shake

import com.tencent.qqlive.ona.protocol.jce.AdOrderItem
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo

/**
 * The shake of a pause image ad: loaded with the ad's light interaction and order, its views bound
 * (1: the center view, 2: the highlighted bottom button, 3: the plain bottom button), then started;
 * it follows the view's visibility and is released with the ad.
 */
interface IQAdPauseAdShakeController {
    fun loadAd(
        lightInteractionInfo: AdPauseLightInteractionInfo?,
        orderItem: AdOrderItem?,
        listener: OnPauseAdShakeListener?
    )

    fun releaseAd()

    fun bindShakeView(shakeViewType: Int, actionText: String?)

    fun startShake()

    fun viewVisible(isVisible: Boolean)

    /** What the ad hears of its shake: the guide's phases and the shake (or click) that completes it. */
    interface OnPauseAdShakeListener {
        fun onInitialShow()

        fun onDelayShow(guideStyle: Int)

        fun onFinishShow(guideStyle: Int)

        fun onShakeComplete(satisfyTrackCondition: Boolean)
    }
}
