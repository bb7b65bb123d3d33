/*
 * Plays a fade-out when its delayed action fires, marks itself hidden and then calls the shared
 * end action. For video, the action is posted from handleDismissWhenProgress once polled playback
 * time passes the delay, counted from the time passed to notifyViewHasAdd. For these views the
 * base class's remaining-time resume is skipped.
 */
package com.tencent.qqlive.qaduikit.focus.interaction

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.tencent.qqlive.mediaad.view.preroll.downloadguide.SimpleAnimationListener
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.utils.HandlerUtils

/**
 * 中间抖动按钮
 */
open class QAdFocusCenterShakeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : com.tencent.qqlive.qaduikit.focus.interaction.QAdFocusShakeView(context, attrs, defStyleAttr) {

    /**
     * Playback time recorded in notifyViewHasAdd; the delay is measured from it.
     */
    private var mStartTime = 0L
    /**
     * Gates handleDismissWhenProgress, so nothing is posted before notifyViewHasAdd or after
     * notifyViewHasRemove.
     */
    private var mHasAdd = false
    var mIsVideoType = false
    var mIsHide = false

    override fun getLayoutId(): Int {
        return R.layout.qad_focus_shake_center_layout
    }

    /**
     * 执行隐藏逻辑
     */
    override fun execActionRunnable() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.qad_shake_focus_fade_out)
        anim.setAnimationListener(object: SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                // Set before the end action runs, so the callback already sees the view as hidden.
                mIsHide = true
                mAnimationEndAction.invoke()
            }
        })
        startAnimation(anim)
    }

    /**
     * 轮询进度的时候，处理到点就执行的逻辑
     */
    fun handleDismissWhenProgress(timeOffset: Long) {
        // For example, with mStartTime 1000, mActionDelayDuration 3000 and timeOffset 4000, 4000
        // <= 4000 holds and the action is posted. The check stays true on each later poll while
        // mHasAdd is set.
        if (mHasAdd && mStartTime + mActionDelayDuration <= timeOffset) {
            HandlerUtils.post(mActionRunnable)
        }
    }

    /**
     * View已经添加视图了
     * @param hasPlayedTime 当前画面已经播放的Time
     */
    fun notifyViewHasAdd(hasPlayedTime: Long) {
        mStartTime = hasPlayedTime
        mHasAdd = true
    }

    /**
     * Added -> Remove
     */
    fun notifyViewHasRemove() {
        mHasAdd = false
    }

    override fun resumeActionWithRemainTime() {
        // Video-type views skip the base resume; in this file their action comes only from
        // handleDismissWhenProgress.
        if (!mIsVideoType) {
            super.resumeActionWithRemainTime()
        }
        //界面隐藏掉了不再继续抖动
        if (visibility != View.GONE && mIsSelect) {
            restartShaking()
        }
    }
}
