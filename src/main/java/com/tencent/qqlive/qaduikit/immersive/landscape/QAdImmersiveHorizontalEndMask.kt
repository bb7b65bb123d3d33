/*
 * Landscape end mask shown after the video ends normally. It supplies its own layout through
 * getResourceID and restyles the inherited action button in initActionBtn, setting skin colours,
 * text size, icon size and radius. optimizationThemeStyle is left empty, so no per-item theme is
 * applied.
 */
package com.tencent.qqlive.qaduikit.immersive.landscape

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveEndMaskView
import com.tencent.qqlive.utils.ColorUtils

/**
 * @desc 视频正常播放结束后展示创意样式
 */
open class QAdImmersiveHorizontalEndMask @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : QAdInteractiveImmersiveEndMaskView(context, attrs) {

    override fun getResourceID(): Int {
        return R.layout.qad_immersive_horizontal_end_mask
    }

    override fun initActionBtn() {
        mImmersiveEndMaskActionBtn.updateTextSizeAndIconSize(IMMERSIVE_ACT_BTN_TEXT_SIZE, IMMERSIVE_ACT_BTN_ICON_WIDTH, IMMERSIVE_ACT_BTN_ICON_HEIGHT, ACT_BTN_RADIUS)
        // The action colour goes in as a hex string built from the ARGB int, so opaque white
        // 0xFFFFFFFF becomes "#ffffffff"; the background and highlight colours are passed as ints.
        mImmersiveEndMaskActionBtn.updateActionColor("#" + Integer.toHexString(resources.getColor(R.color.skin_cf1)))
        mImmersiveEndMaskActionBtn.updateActionBgColor(ColorUtils.getColor(R.color.skin_button_bgc1))
        mImmersiveEndMaskActionBtn.updateBtnHighLightColor(ColorUtils.getColor(R.color.skin_cb))
        mImmersiveEndMaskActionBtn.setTextMarginLeft(IMMERSIVE_ACT_BTN_TEXT_MARGIN_LEFT)
    }

    override fun optimizationThemeStyle(iqAdItem: QAdMaskEndItem?) {

    }

    companion object {
        private const val ACT_BTN_RADIUS = 18
    }
}
