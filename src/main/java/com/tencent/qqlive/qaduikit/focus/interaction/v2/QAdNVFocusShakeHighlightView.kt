/*
 * Shake highlight button for the v2 style: a QAdFocusShakeHighlightView with the v2 button layout,
 * default colors taken from skin color resources, a 32dp default corner radius, and an action that
 * switches to the highlight.
 */
package com.tencent.qqlive.qaduikit.focus.interaction.v2

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qadcommon.util.QAdStringUtil
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.focus.interaction.QAdFocusShakeHighlightView
import com.tencent.qqlive.utils.AppUIUtils
import com.tencent.qqlive.utils.ColorUtils

class QAdNVFocusShakeHighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QAdFocusShakeHighlightView(context, attrs, defStyleAttr) {

    /**
     * Both colors are turned into hex strings once, when the companion object is first
     * initialized, from the skin_mask30 and skin_cb resources.
     */
    companion object {
        @JvmStatic
        val DEFAULT_ACTION_COLOR = QAdStringUtil.getHexColorString(ColorUtils.getColor(R.color.skin_mask30))
        @JvmStatic
        val DEFAULT_HIGHLIGHT_COLOR = QAdStringUtil.getHexColorString(ColorUtils.getColor(R.color.skin_cb))
    }

    override fun getLayoutId() = R.layout.qad_focus_shake_btn_layout_v2

    override fun getDefaultActColor(): String = DEFAULT_ACTION_COLOR

    override fun getDefaultHighColor(): String = DEFAULT_HIGHLIGHT_COLOR

    override fun getDefaultCornerRadius(): Float = AppUIUtils.dip2px(32f).toFloat()

    /**
     * The parent implementation is not called, and the highlight flag is set before the animation
     * starts.
     */
    override fun execActionRunnable() {
        setMIsHighlight(true)
        highlightAnimation()
    }
}
