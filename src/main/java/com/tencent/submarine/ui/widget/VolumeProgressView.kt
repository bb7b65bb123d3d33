/*
 * Draws a horizontal bar with fully rounded ends: a full-size background, then a fill whose width
 * is the progress fraction of the view width. Setting progress clamps it and redraws, while the
 * color setters only swap paint colors and take effect on the next draw.
 */
package com.tencent.submarine.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.tencent.qqlive.utils.ColorUtils
import com.tencent.submarine.R

/**
 * 音量显示进度条
 */
open class VolumeProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Kept as a fraction in [0, 1]; for example 1.5 is stored as 1 and -0.2 as 0.
     */
    var progress = 0f
        set(value) {
            field = when {
                value > 1f -> 1f
                value < 0f -> 0f
                else -> value
            }
            // Requests a redraw so onDraw uses the clamped value.
            invalidate()
        }

    private var foreColor = ColorUtils.getColor(R.color.color_EA3323)
    private var bgColor = ColorUtils.getColor(R.color.white_10)

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = foreColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both corner radii equal the height, so each end is a full semicircle.
        canvas?.drawRoundRect(
            RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            ), height.toFloat(), height.toFloat(), bgPaint
        )
        var left = width * progress
        // A nonzero fill narrower than 1.1 × height is widened so a small value still shows a
        // rounded cap. For example, height 10, width 200 and progress 0.02 give 4, which is raised
        // to 11. A progress of 0 stays empty.
        if ((left < height * 1.1) && (left > 0)) {
            left = (height * 1.1).toFloat()
        }
        canvas?.drawRoundRect(
            RectF(
                0f, 0f, left, height.toFloat()
            ), height.toFloat(), height.toFloat(), progressPaint
        )
    }

    /**
     * Has no invalidate, so the new color appears only on the next redraw.
     */
    fun setBgColor(color: Int) {
        bgColor = color
        bgPaint.color = color
    }

    fun setForeColor(color: Int) {
        foreColor = color
        progressPaint.color = color
    }
}
