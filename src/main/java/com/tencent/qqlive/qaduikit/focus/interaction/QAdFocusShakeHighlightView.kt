/*
 * Shake button whose action shrinks the icon and then fades the text background from a default
 * colour to a highlight colour on a rounded rectangle. updateShakingData reads the interaction
 * style, and only the highlight style sets a non-zero action delay and a new colour.
 * resetWhenFinish restores the default background and full icon scale, and clears mIsHighlight.
 * Subclasses can override the corner radius and both colours.
 */
package com.tencent.qqlive.qaduikit.focus.interaction

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import com.tencent.qqlive.protocol.pb.AdFocusLightInteractionItem
import com.tencent.qqlive.protocol.pb.AdFocusLightInteractionStyle
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.utils.AppUIUtils
import com.tencent.qqlive.utils.ColorUtils

open class QAdFocusShakeHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : com.tencent.qqlive.qaduikit.focus.interaction.QAdFocusShakeView(context, attrs, defStyleAttr) {

    /**
     * Read once at construction, so a later change in what the override returns is not picked up.
     */
    private var mDefaultCornerRadius = getDefaultCornerRadius()
    var mIsHighlight = false
    /**
     * Kept as a colour string and parsed only when highlightAnimation runs; replaced in
     * updateShakingData.
     */
    private var mHighlightColor = getDefaultHighColor()

    companion object {
        @Deprecated("")
        private const val TAG = "QAdFocusShakeView"
        @Deprecated("")
        private const val RESET_SCALE = 1.0f // 将动画缩放回原来大小
        @Deprecated("")
        private const val ANIMATION_DURATION = 200L // 动画持续时间
        @Deprecated("")
        private const val DEFAULT_ACTION_COLOR = "#00000000" // 默认背景色
        @Deprecated("")
        private const val DEFAULT_HIGHLIGHT_COLOR = "#ff6022" // 默认高亮背景色

    }
    /**
     * 获取默认圆角尺寸
     */
    protected open fun getDefaultCornerRadius(): Float {
        return AppUIUtils.dip2px(30f).toFloat()
    }

    /**
     * 显示背景色渐变动画
     */
    protected fun highlightAnimation() {
        // A new drawable on each call; the same instance is recoloured and reassigned to the text
        // view on every animation frame.
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = mDefaultCornerRadius
        }

        val fromColor = ColorUtils.parseColor(getDefaultActColor())
        val toColor = ColorUtils.parseColor(mHighlightColor)
        // ArgbEvaluator blends the alpha, red, green and blue channels from the default colour
        // towards the highlight colour.
        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        colorAnimator.addUpdateListener {
            backgroundDrawable.setColor(it.animatedValue as Int)
            mShakeTextView.background = backgroundDrawable
        }
        colorAnimator.duration = ANIMATION_DURATION
        // Both animations start together in execActionRunnable, so this delay lets the colour
        // change begin only after the 200 ms shrink has finished.
        colorAnimator.startDelay = ANIMATION_DURATION
        colorAnimator.start()
    }

    /**
     * 缩放动画
     */
    private fun scaleAnimation() {
        // Shrinks the icon from full size to 80% over 200 ms and leaves it there until
        // resetWhenFinish restores the scale.
        val scaleAnimator = ValueAnimator.ofFloat(RESET_SCALE, 0.8f).apply {
            addUpdateListener {
                mShakeIconView.scaleX = it.animatedValue as Float
                mShakeIconView.scaleY = it.animatedValue as Float
            }
            duration = ANIMATION_DURATION
        }
        scaleAnimator.start()

    }

    override fun getLayoutId(): Int {
        return R.layout.qad_focus_shake_btn_layout
    }

    override fun execActionRunnable() {
        mIsHighlight = true
        // 回缩 + 变色显示
        scaleAnimation()
        highlightAnimation()
    }

    /**
     * 重置动画
     */
    override fun resetWhenFinish() {
        // Base reset runs first, then this class restores its own background, scale and flag.
        super.resetWhenFinish()
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = mDefaultCornerRadius
            // Sets the default colour straight away, with no animation, undoing the highlight
            // fade.
            setColor(ColorUtils.parseColor(getDefaultActColor()))
        }
        mShakeTextView.background = backgroundDrawable
        mShakeIconView.run {
            scaleX = RESET_SCALE
            scaleY = RESET_SCALE
        }
        mIsHighlight = false
    }

    /**
     * 处理交互抖动数据
     */
    override fun updateShakingData(interactionItem: AdFocusLightInteractionItem?, action: () -> Unit) {
        super.updateShakingData(interactionItem, action)
        // A null item or style_item compares unequal, so it is handled as a non-highlight style.
        val isHighlight = (interactionItem?.style_item?.style == AdFocusLightInteractionStyle.AD_FOCUS_LIGHT_INTERACTION_STYLE_HIGHLIGHT)
        if (!isHighlight) {
            // Non-highlight styles get a zero delay and keep whatever highlight colour was set
            // before.
            mActionDelayDuration = 0
            return
        }
        // start_time becomes the delay before the action runs; a null value falls back to 0.
        mActionDelayDuration = interactionItem?.style_item?.start_time ?: 0
        // A missing colour restores the default, so a colour from an earlier item does not carry
        // over.
        mHighlightColor = interactionItem?.style_item?.highlight_color ?: getDefaultHighColor()
        QAdLog.i(TAG, "mActionDelayDuration = $mActionDelayDuration, mHighlightColor = $mHighlightColor")
    }

    protected open fun getDefaultHighColor() = DEFAULT_HIGHLIGHT_COLOR

    protected open fun getDefaultActColor() = DEFAULT_ACTION_COLOR

}
