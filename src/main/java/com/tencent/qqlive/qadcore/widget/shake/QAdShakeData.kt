package com.tencent.qqlive.qadcore.widget.shake

import android.view.View

/**
 * One view that swings as a "shake your phone" hint: its kind, size and offset in px, the swing
 * duration in ms (null for the controller's own), its backing colour (null for none), the point it
 * swings around and its place among the views bound to one controller (the highest swings; among
 * equals, the one bound last).
 */
class QAdShakeData @JvmOverloads constructor(
    val targetView: View?,
    shakeViewType: ShakeViewType? = ShakeViewType.NORMAL,
    val widthHeight: Pair<Number, Number>? = null,
    val offset: Pair<Number, Number>? = null,
    val duration: Int? = null,
    val bgColor: Int? = null,
    shakeCenter: ShakeCenter? = ShakeCenter.CENTER,
    val position: Int = 0
) {
    val viewType: ShakeViewType = shakeViewType ?: ShakeViewType.NORMAL
    val shakeCenter: ShakeCenter = shakeCenter ?: ShakeCenter.CENTER

    /** The view a shake or click on it is reported for. */
    val shakeReportView: View?
        get() = targetView

    /** Builds the data of a view with its own size, no offset and the controller's duration. */
    class Builder {
        private var mTargetView: View? = null
        private var mViewType: ShakeViewType? = null
        private var mShakeCenter: ShakeCenter? = null

        fun setTargetView(targetView: View?): Builder = apply { mTargetView = targetView }

        fun setViewType(viewType: ShakeViewType?): Builder = apply { mViewType = viewType }

        fun setShakeCenter(shakeCenter: ShakeCenter?): Builder = apply { mShakeCenter = shakeCenter }

        fun build(): QAdShakeData = QAdShakeData(mTargetView, mViewType, null, null, null, null, mShakeCenter)
    }
}
