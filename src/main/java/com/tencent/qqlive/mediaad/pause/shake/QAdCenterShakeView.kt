package com.tencent.qqlive.mediaad.pause.shake

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.submarine.basic.basicapi.helper.UIUtils

/** The shake guide in the middle of the pause poster: its icon, title and action text; a click on it counts. */
class QAdCenterShakeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShakeBaseView(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF))
        setOnClickListener { mOnClickListener?.invoke(it) }
    }

    override fun showInitialView(parentView: ViewGroup?) {
        super.showInitialView(parentView)
        attachToParent(parentView, Gravity.CENTER)
    }

    override fun showDelayView(action: () -> Unit) {
        super.showDelayView(action)
        action()
    }

    override fun showFinalView(action: () -> Unit) {
        super.showFinalView(action)
        action()
    }
}

/** Adds the shake view to the parent (once) at the gravity, with a small margin. */
internal fun ShakeBaseView.attachToParent(parentView: ViewGroup?, gravity: Int) {
    if (parentView == null || parent === parentView) {
        return
    }
    (parent as? ViewGroup)?.removeView(this)
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity
    )
    val margin = UIUtils.dip2px(12)
    params.setMargins(margin, margin, margin, margin)
    parentView.addView(this, params)
}
