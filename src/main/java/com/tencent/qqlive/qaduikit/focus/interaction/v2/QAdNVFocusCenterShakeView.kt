/*
 * Centre shake view for the v2 style that keeps all behavior of QAdFocusCenterShakeView and only
 * swaps in the v2 centre shake layout.
 */
package com.tencent.qqlive.qaduikit.focus.interaction.v2

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.focus.interaction.QAdFocusCenterShakeView

open class QAdNVFocusCenterShakeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QAdFocusCenterShakeView(context, attrs, defStyleAttr) {

    override fun getLayoutId() = R.layout.qad_focus_shake_center_layout_v2

}
