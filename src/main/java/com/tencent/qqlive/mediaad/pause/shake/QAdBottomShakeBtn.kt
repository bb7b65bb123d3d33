package com.tencent.qqlive.mediaad.pause.shake

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

/** The shake button at the bottom right of the pause poster: its icon, title and action text; a click on it counts. */
open class QAdBottomShakeBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShakeBaseView(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF))
        setOnClickListener { mOnClickListener?.invoke(it) }
    }

    override fun showInitialView(parentView: ViewGroup?) {
        super.showInitialView(parentView)
        attachToParent(parentView, Gravity.BOTTOM or Gravity.END)
    }
}
