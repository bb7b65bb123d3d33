/*
 * A FrameLayout that shows a short text bubble: it fades itself in, widens the inner TextView to
 * fit the text, fades the text in, holds it for a time the caller gives, then fades both out. An
 * inner animator holder drives all motion. The outer STATE field is written only by that holder's
 * listeners and by hide(), and it gates each entry point, so a show starts only from IDLE and a
 * timed hide runs only from SHOWING. showNotice starts the show, and the end of the show posts a
 * delayed Runnable that calls animateHide. hide() and detaching from the window remove that
 * pending Runnable and cancel any running animator set.
 */
package com.tencent.submarine.promotionevents.pendant.notice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.MainThread
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.submarine.business.report.VideoReportUtils
import com.tencent.submarine.promotionevents.R

/**
 * 挂件通知
 */
class PendantNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    /**
     * IDLE means hidden. EXPANDING spans the whole show set, SHOWING is the hold before the timed
     * hide, and SHRINKING is the fade-out.
     */
    enum class STATE {
        IDLE, EXPANDING, SHOWING, SHRINKING
    }

    companion object {
        const val TAG = "LotteryNoticeView"
        private const val DEFAULT_HIDE_DURATION = 200L
    }

    var state = STATE.IDLE
        private set

    private lateinit var animators: LotteryNoticeAnimators
    /**
     * The pending timed-hide Runnable posted on this view, kept so removeCallbacks can drop it; it
     * is null when none is queued.
     */
    private var delayHideRunnable: Runnable? = null
    private val noticeTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pendant_notice, this)
        noticeTv = findViewById(R.id.tv_notice)
        initView()
    }

    /**
     * Any previously queued hide is removed first, so only one tracked Runnable exists. The
     * returned Runnable clears the field before animating, so a later removeDelayRunnable finds
     * nothing to remove.
     */
    private fun getDelayHideRunnable(endCallback: (() -> Unit)?): Runnable {
        removeDelayRunnable()
        return Runnable {
            delayHideRunnable = null
            animators.animateHide(endCallback)
        }.also {
            delayHideRunnable = it
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The view starts hidden and fully transparent, which matches IDLE and the 0f start value
        // of the fade-in animator.
        visibility = View.GONE
        alpha = 0f
        animators = LotteryNoticeAnimators()
        VideoReportUtils.setElementId(this, "activity_tips")
    }

    private fun release() {
        delayHideRunnable?.let {
            removeCallbacks(it)
        }
        animators.release()
    }

    private fun removeDelayRunnable() {
        delayHideRunnable?.let {
            removeCallbacks(it)
            delayHideRunnable = null
        }
    }

    /**
     * Hides at once, with no fade-out and no end callback. Cancelling a running set already sets
     * IDLE through its cancel listener. The lines after it still set GONE and IDLE so that the
     * view ends hidden even when no set was running, as during the SHOWING hold.
     */
    @MainThread
    fun hide() {
        if (state == STATE.IDLE) {
            return
        }
        removeDelayRunnable()
        animators.cancel()
        visibility = View.GONE
        state = STATE.IDLE
    }

    /**
     * Leaving the window drops the queued hide and cancels the animator sets, so the delayed hide
     * cannot fire later on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * Ignored unless IDLE. Example: a duration of 3000 keeps the text up for 3000 ms after the
     * show set of about 967 ms ends; then the 200 ms fade-out runs and endCallback is called. Each
     * call replaces the click listener, which wraps clickCallback in the collector's before and
     * after hooks.
     */
    @MainThread
    fun showNotice(text: String, duration: Long, endCallback: (() -> Unit)?, clickCallback: (() -> Unit)? = null) {
        if (state != STATE.IDLE) {
            return
        }
        animators.animateShow(text) {
            postDelayed(getDelayHideRunnable(endCallback), duration)
        }
        setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            clickCallback?.invoke()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    fun updateReportParams(title: String, noticeText: String) {
        VideoReportUtils.setElementParam(this, "activity_title", title)
        VideoReportUtils.setElementParam(this, "tips_text", noticeText)
    }

    /**
     * Holds reusable animators. The show set is staged by start delays, all on the same
     * ease-in-out curve: background alpha runs from 0 to 467 ms, text width from 467 to 667 ms,
     * and text alpha from 700 to 967 ms.
     */
    private inner class LotteryNoticeAnimators {
        private val bgAlpha = ObjectAnimator.ofFloat(this@PendantNoticeView, "alpha", 0f, 1f).apply {
            interpolator = PathInterpolator(0.65f, 0f, 0.35f, 1f)
            duration = 467
        }
        /**
         * Widens the TextView from 0 to the measured target width. Each frame sets the width and
         * requests layout, so the bubble grows in place.
         */
        private val textWidthAnim = ValueAnimator().apply {
            addUpdateListener {
                val value = animatedValue as Float
                noticeTv.width = value.toInt()
                requestLayout()
            }
            interpolator = PathInterpolator(0.65f, 0f, 0.35f, 1f)
            startDelay = 467
            duration = 200
        }
        private val textAlpha = ObjectAnimator.ofFloat(noticeTv, "alpha", 0f, 1f).apply {
            interpolator = PathInterpolator(0.65f, 0f, 0.35f, 1f)
            startDelay = 700
            duration = 267
        }
        private val bgHideAlpha = ObjectAnimator.ofFloat(this@PendantNoticeView, "alpha", 1f, 0f)
        private val textHideAlpha = ObjectAnimator.ofFloat(noticeTv, "alpha", 1f, 0f)

        /**
         * Assigned when a set starts and cleared by that set's end or cancel listener, so cancel()
         * acts only on sets that were started.
         */
        var showAnimatorSet: AnimatorSet? = null
        var hideAnimatorSet: AnimatorSet? = null

        @MainThread
        fun animateHide(endCallback: (() -> Unit)? = null) {
            if (this@PendantNoticeView.state != STATE.SHOWING) {
                return
            }

            hideAnimatorSet = AnimatorSet().apply {
                playTogether(bgHideAlpha, textHideAlpha)
                // Setting the duration on the set applies it to both child fades, so both last 200
                // ms together.
                duration = DEFAULT_HIDE_DURATION
                interpolator = PathInterpolator(0.65f, 0f, 0.35f, 1f)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        this@PendantNoticeView.state = STATE.SHRINKING
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // After a cancel the state is already IDLE. Android calls onAnimationEnd
                        // after onAnimationCancel, so this guard stops a cancelled hide from
                        // invoking endCallback.
                        if (this@PendantNoticeView.state != STATE.SHRINKING) return
                        hideAnimatorSet = null
                        this@PendantNoticeView.visibility = View.GONE
                        this@PendantNoticeView.state = STATE.IDLE
                        endCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        hideAnimatorSet = null
                        this@PendantNoticeView.visibility = View.GONE
                        this@PendantNoticeView.state = STATE.IDLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                start()
            }
        }

        @MainThread
        fun animateShow(text: String, endCallback: (() -> Unit)? = null) {
            if (this@PendantNoticeView.state != STATE.IDLE) {
                return
            }
            // Resets the start values, because the shared animators leave alpha and width at their
            // last values. Each show therefore starts from zero.
            this@PendantNoticeView.alpha = 0f
            this@PendantNoticeView.visibility = View.VISIBLE
            noticeTv.text = text
            noticeTv.width = 0
            noticeTv.alpha = 0f
            // Example: text measuring 120 px, with contentPadding[0]=10, contentPadding[2]=10 and
            // arrowWidth 6, gives a target width of 146 px. A plain TextView adds nothing.
            val paddingSize = if (noticeTv is PendantBubbleTextView) noticeTv.contentPadding[0] + noticeTv.contentPadding[2] + noticeTv.arrowWidth.toInt() else 0
            val targetWidth = noticeTv.paint.measureText(text) + paddingSize
            textWidthAnim.setFloatValues(0f, targetWidth)
            showAnimatorSet = AnimatorSet().apply {
                playTogether(bgAlpha, textWidthAnim, textAlpha)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        this@PendantNoticeView.state = STATE.EXPANDING
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // A cancelled show has already set IDLE, so this guard keeps it from
                        // moving to SHOWING or scheduling the timed hide.
                        if (this@PendantNoticeView.state != STATE.EXPANDING) return
                        showAnimatorSet = null
                        this@PendantNoticeView.state = STATE.SHOWING
                        endCallback?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        showAnimatorSet = null
                        this@PendantNoticeView.visibility = View.GONE
                        this@PendantNoticeView.state = STATE.IDLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                start()
            }
        }

        fun cancel() {
            showAnimatorSet?.cancel()
            hideAnimatorSet?.cancel()
        }

        fun release() {
            cancel()
        }
    }
}
