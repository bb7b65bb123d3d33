/*
 * v2 variant of UVFocusShakeCloseAdView that uses the v2 close layout, plugs in the v2 centre
 * shake view, and sets its own shake button size and position.
 */
package com.tencent.qqlive.qaduikit.focus.v2

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils
import com.tencent.qqlive.qaduikit.focus.UVFocusShakeCloseAdView
import com.tencent.qqlive.qaduikit.focus.interaction.QAdFocusCenterShakeView
import com.tencent.qqlive.qaduikit.focus.interaction.v2.QAdNVFocusCenterShakeView

import kotlin.Pair

class NVFocusShakeCloseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UVFocusShakeCloseAdView(context, attrs, defStyleAttr) {

    /**
     * Runs after the superclass constructor. The size pair is 20dp by 20dp and the position pair
     * is 0 and 8dp, all converted to pixels.
     */
    init {
        setMShakeBtnWH(Pair(QAdUIUtils.dip2px(20f).toFloat(), QAdUIUtils.dip2px(20f).toFloat()))
        setMShakeBtnPosition(Pair(0f, QAdUIUtils.dip2px(8f).toFloat()))
    }

    override fun getLayoutResourceId() : Int {
        return com.tencent.qqlive.qadfeedui.R.layout.qad_uv_focus_shake_close_ad_view_v2
    }

    override fun createCenterShakeView(): QAdFocusCenterShakeView {
        return QAdNVFocusCenterShakeView(context)
    }
}
