/*
 * Base view for the shake prompt. It inflates a layout chosen by getLayoutId into itself and keeps
 * the container, title and subtitle views found there. updateShakeInfo stores the guide style and
 * fills in or hides the two texts. showInitialView records the parent, and the show methods log
 * the current style. Subclasses override these steps to build their own stages on top of the
 * shared views.
 */
package com.tencent.qqlive.mediaad.pause.shake

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqlive.mediaad.R
import com.tencent.qqlive.qadutils.QAdLog

/**
 * 摇一摇基础view
 * 主要提供了一些接口，内部实现只实现了公共部分，子view需要重载showInitialView等方法实现自己独特的功能
 */
open class ShakeBaseView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0
):LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        @Deprecated("Deprecated in Java")
        private const val TAG = "[QAd]ShakeBaseView"
    }

    protected var mGuideStyle: Int  = 0

    protected var mAnimationEndAction: () -> Unit = {}
    var mOnClickListener: ((View)->Unit) ?= null

    // 容器view
    protected var mShakeContainer: ViewGroup ?= null
    // 摇一摇中字view
    protected var mShakeText: TextView ?= null
    private var mShakeSubText: TextView ?= null

    // 父容器view
    protected var mParentView: ViewGroup?= null

    init {
        // getLayoutId runs during construction, so an override must not read subclass fields,
        // which are not yet set. Any id missing from the layout leaves its field null.
        val myView = LayoutInflater.from(context).inflate(getLayoutId(), this)
        mShakeContainer = myView.findViewById<ViewGroup>(R.id.iv_shake_pause_place_holder)
        mShakeText = myView.findViewById<TextView>(R.id.tv_shake_pause_title)
        mShakeSubText = myView.findViewById<TextView>(R.id.tv_shake_pause_sub_title)
    }


    protected open fun getLayoutId(): Int {
        return R.layout.qad_pause_shake_center_layout
    }

    /**
     * A null or empty string sets the view to GONE so it takes no space. Otherwise the view is set
     * to VISIBLE, because an earlier call may have hidden it.
     */
    private fun initText(textView: TextView, text: String ?) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    open fun showInitialView(parentView: ViewGroup ?) {
        QAdLog.i(TAG, "showInitialView, mGuideStyle = $mGuideStyle")
        mParentView = parentView
    }

    open fun showDelayView(action: () -> Unit = {}) {
        QAdLog.i(TAG, "showDelayView, mGuideStyle = $mGuideStyle")
    }

    open fun showFinalView(action: () -> Unit = {}) {
        QAdLog.i(TAG, "showFinalView, mGuideStyle = $mGuideStyle")
    }

    open fun updateShakeInfo(style: Int, shakeTitleTv: String?, actionText: String?, highLightColor: Int) {
        QAdLog.i(TAG, "updateShakeInfo, guideStyle = $style, text = $shakeTitleTv, subText = $actionText")
        // The style is stored before the texts change, and the later show calls log this value.
        mGuideStyle = style
        mShakeText?.let {
            initText(it, shakeTitleTv)
        }
        mShakeSubText?.let {
            initText(it, actionText)
        }
    }

    /**
     * Returns the container found at inflation, or null if the layout has no such id.
     */
    val shakeIconContainer: ViewGroup?
        get() = mShakeContainer
}
