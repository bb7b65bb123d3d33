/*
 * Keeps the highlight colour from each shake-info update and paints the button with it in the
 * guide's delay phase, before running that phase's action; the parent still places the button at
 * the bottom end.
 */
package com.tencent.qqlive.mediaad.pause.shake

import android.content.Context
import android.util.AttributeSet

/** The bottom shake button that lights up in its colour when the guide's delay phase comes. */
class QAdHighLightActionShakeBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QAdBottomShakeBtn(context, attrs, defStyleAttr) {

    private var mHighLightColor = 0

    override fun updateShakeInfo(style: Int, shakeTitleTv: String?, actionText: String?, highLightColor: Int) {
        super.updateShakeInfo(style, shakeTitleTv, actionText, highLightColor)
        mHighLightColor = highLightColor
    }

    override fun showDelayView(action: () -> Unit) {
        super.showDelayView(action)
        // Zero means no colour was given, so the button keeps its translucent white background
        // instead of being made fully transparent.
        if (mHighLightColor != 0) {
            setBackgroundColor(mHighLightColor)
        }
        action()
    }
}
