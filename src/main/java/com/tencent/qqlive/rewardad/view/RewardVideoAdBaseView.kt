/*
 * Base overlay for reward ads. Subclasses assign the toast, countdown text and loading dialog
 * fields, and every method here reaches them through null-safe calls. A toast hides itself after
 * SHOW_TOAST_DURATION by way of a delayed runnable. The countdown tip becomes visible only when
 * both the enable flag and the hit-range flag are true. The login prompt is built as AdDialogData
 * and shown through the configured service handler.
 */
package com.tencent.qqlive.rewardad.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig
import com.tencent.qqlive.qadcore.common.utils.OpenAppUtil
import com.tencent.qqlive.qadcore.data.AdDialogData
import com.tencent.qqlive.rewardad.R
import java.util.concurrent.TimeUnit

open class RewardVideoAdBaseView(val mContext: Context):RelativeLayout(mContext){
    companion object{
        private const val TAG = "[RewardAd]RewardVideoAdBaseView"

        /**
         * Time in milliseconds that a toast stays on screen: 3000 ms, which is 3 seconds.
         */
        const val SHOW_TOAST_DURATION:Long = 3000

    }

    protected var mToast:TextView?= null
    // 计数控件
    protected var mCountTextView: TextView? = null
    // loading加载对话框
    protected var mLoadingBar: AutoDismissProgressDialog ?= null
    // 当前时间是否命中倒计时区间
    private var mIsHitCountDownRange:Boolean = false
    // 倒计时tips是否开启可显示
    private var mIsTipsEnableShow:Boolean = false
    // 延迟消失的runnable
    private val mDelayRunnable = Runnable {
        mToast?.visibility = View.GONE
    }

    // 附着到窗口时移除延迟隐藏任务
    private val mAttachStateChangeListener = object:View.OnAttachStateChangeListener{
        override fun onViewAttachedToWindow(v: View) {
            // If the hide was still pending when the view was detached, the toast stays visible
            // after reattaching until hideToast or the next showToast is called.
            v.removeCallbacks(mDelayRunnable)
        }

        override fun onViewDetachedFromWindow(v: View) {

        }

    }

    // 关闭加载条
    fun hideLoading(){
        mLoadingBar?.dismiss()
    }

    // 关闭toast
    open fun hideToast(){
        mToast?.apply {
            visibility = View.GONE
            // The pending delayed hide is not cancelled here, but when it runs it only sets GONE
            // again.
            removeOnAttachStateChangeListener(mAttachStateChangeListener)
        }
    }

    // 是否倒计时文案是否展示
    fun setCountDownTipsEnable(enable:Boolean){
        mIsTipsEnableShow = enable
        // Passing false hides the tip at once. Passing true shows it only if the range flag is
        // already set.
        setCountDownTipsVisible(enable)
    }
    // 当前是否可展示倒计时文案tips
    fun setCountDownTipsVisible(visible:Boolean){
        if(!visible){
            mCountTextView?.visibility = View.GONE
            return
        }

        // When visible is true but either flag is false, the current visibility is left as it is
        // rather than hidden.
        if(mIsTipsEnableShow && mIsHitCountDownRange){
            mCountTextView?.visibility = View.VISIBLE
        }
    }

    // 是否命中倒计时区间
    fun setHitCountDownRange(isHitRange:Boolean){
        // Only stores the flag, so visibility changes on the next setCountDownTipsVisible or
        // showCountDownTips call.
        mIsHitCountDownRange = isHitRange
    }

    // 展示倒计时tips文案显示
    fun showCountDownTips(tips: String?){
        tips ?: return
        setCountDownTipsVisible(true)
        // The text is updated even when the checks above left the view hidden.
        mCountTextView?.text = tips
    }

    // 展示加载条
    fun showLoading(){
        mLoadingBar?.show()
    }


    // 登录弹窗
    fun showLoginPanel(unlockTime: Long,listener: OpenAppUtil.OpenAppWithDialogListener?) {
        // When the context is not an Activity, null is passed to the service handler.
        val activity = if (context is Activity) context as Activity else null
        // A value of 0 means 15 minutes. Otherwise the milliseconds are truncated to whole
        // minutes, so 600000 gives 10, 90000 gives 1, and 30000 gives 0.
        val resultTime = if (unlockTime == 0L) 15L else TimeUnit.MILLISECONDS.toMinutes(unlockTime)

        val message = "已解锁${resultTime}分钟VIP内容,请登录后进入观看"
        val dialog =
            QADUtilsConfig.getServiceHandler()?.showCustomDialog(
                activity,
                AdDialogData.Builder()
                    .setMessage(message)
                    .setNegativeText(context.getString(R.string.reward_ad_give_up))
                    .setNegativeColorId(R.color.skin_c1)
                    .setNegativeListener(DialogInterface.OnClickListener { dialogInterface, i ->
                        listener?.let {
                            it.onOpenCancel()
                        }
                    })
                    .setPositiveText(context.getString(R.string.reward_ad_login))
                    .setPositiveColorId(R.color.skin_cb)
                    .setPositiveListener(DialogInterface.OnClickListener { dialogInterface, i ->

                        listener?.let {
                            it.onOpenConfirm()
                        }
                    })
                    .build()
            )
        // Nothing is shown if there is no service handler or it returns no dialog.
        dialog?.show()
    }

    // 展示tip文字
    open fun showToast(tip: String) {
        mToast?.let {
            it.visibility = View.VISIBLE
            it.text = tip
            // Removing the pending hide before posting it again restarts the 3-second timer, so an
            // earlier post cannot hide newer text early.
            it.removeCallbacks(mDelayRunnable)
            it.postDelayed(mDelayRunnable, SHOW_TOAST_DURATION)
            // Removing the listener before adding it keeps it from being registered twice on
            // repeated calls.
            it.removeOnAttachStateChangeListener(mAttachStateChangeListener)
            it.addOnAttachStateChangeListener(mAttachStateChangeListener)
        }
    }
}
