/*
 * Fades in the top edge of its children. It draws them into an offscreen layer, then scales that
 * layer's alpha with a vertical gradient over the top 5 dp. Content is transparent at y = 0 and
 * fully opaque from 5 dp down.
 */
package com.tencent.qqlive.mediaad.view.carousel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qqlive.qadcore.common.kotlin.extensions.getDpF

class CarouselShadowViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {
    private val topShadowHeight = getDpF(5)
    private val topGradient = LinearGradient(0f, 0f, 0f, topShadowHeight,
        intArrayOf(Color.TRANSPARENT, Color.BLACK), null, Shader.TileMode.CLAMP)
    private val paint = Paint().apply {
        // DST_IN keeps the children's pixels but multiplies their alpha by the gradient's alpha.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The separate layer keeps DST_IN to the children rather than what lies beneath.
        // restoreToCount then composites the faded result back.
        val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        paint.shader = topGradient
        canvas.drawRect(0f, 0f, width.toFloat(), topShadowHeight, paint)
        canvas.restoreToCount(saveLayer)
    }

}
