package com.tencent.qqlive.mediaad.pause.shake

import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo
import com.tencent.qqlive.protocol.pb.AdShakeItem

/** Reads a pause ad's light interaction for its shake. */
object QAdShakeDataConvert {
    private const val INTERACTION_TYPE_SHAKE = 1

    fun isShakeStyle(info: AdPauseLightInteractionInfo?): Boolean =
        info?.interactionType == INTERACTION_TYPE_SHAKE

    /** The shake item of the interaction (force, count, title, colour), null without one. */
    fun convertShakeItem(info: AdPauseLightInteractionInfo?): AdShakeItem? {
        if (info == null) {
            return null
        }
        return AdShakeItem.Builder()
            .shake_threshold(info.shakeThreshold)
            .shake_count(info.shakeCount)
            .title(info.title)
            .bg_color(info.bgColor)
            .build()
    }

    fun getGuideStyle(info: AdPauseLightInteractionInfo?): Int = info?.guideStyle ?: 0
}
