/*
 * LinearLayout that lets its children measure larger than its own AT_MOST bound. Each child's spec
 * is built as usual from the parent spec minus padding, margins and space already used. Any
 * AT_MOST result is then widened. EXACTLY and UNSPECIFIED specs pass unchanged.
 */
package com.tencent.qqlive.mediaad.view.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class CarouselViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    // Replaces an AT_MOST bound with the largest representable size so children are not clipped
    private fun unlimitedSizeMeasureSpec(measureSpec: Int) = if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST)
        /**
         * (1 shl 29) - 1 = 536870911. With it, a wrap_content child under a 300 px AT_MOST bound
         * may measure wider than 300 px.
         */
        MeasureSpec.makeMeasureSpec((1 shl 29) - 1, MeasureSpec.AT_MOST)
    else measureSpec

    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int,
                                         widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // The cast fails unless the child's params extend MarginLayoutParams, as LinearLayout's
        // own params do.
        val params = child.layoutParams as MarginLayoutParams
        val childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
            this.paddingLeft + this.paddingRight + params.leftMargin + params.rightMargin + widthUsed, params.width)
        val childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
            this.paddingTop + this.paddingBottom + params.topMargin + params.bottomMargin + heightUsed, params.height)
        child.measure(unlimitedSizeMeasureSpec(childWidthMeasureSpec), unlimitedSizeMeasureSpec(childHeightMeasureSpec))
    }
}
