/*
 * A loading dialog that shows a tip text and always uses the layout passed to its constructor. On
 * its first show it posts itself as a Runnable to run after timeMills, and only then is back-press
 * dismissal turned on. Each call to dismiss then invokes the optional callback.
 */
package com.tencent.qqlive.rewardad.view

import android.content.Context
import com.tencent.qqlive.qadview.dialog.QAdProgressDialog
import com.tencent.qqlive.rewardad.R
import com.tencent.qqlive.utils.HandlerUtils
import com.tencent.qqlive.utils.Utils

/**
 * Description  : 自动消失的loading
 *
 */
class AutoDismissProgressDialog @JvmOverloads constructor(
    context: Context, // 展示文案
    tip:String = Utils.getString(R.string.try_hard_to_loading),
    // 自动消失时间
    private val timeMills:Long = 2000,
    // 消失后的回调函数
    val callback:(()->Unit)? = null,
    // 对话框使用的布局资源
    private val layoutId:Int = R.layout.qad_layout_progressdialog
):QAdProgressDialog(context,tip),Runnable {

    /**
     * Makes sure the delayed task is posted only once per instance, so showing the dialog again
     * does not restart the wait.
     */
    private var showCalled:Boolean = false

    override fun dismiss() {
        // The callback runs after every dismiss call, not only after the first one.
        super.dismiss()
        // 消失的时候处理一些事情
        callback?.invoke()
    }
    override fun run() {
        // 时间到了，允许按返回键取消
        setIsDismissWhenBackPressed(true)
    }

    override fun setContentView(layoutId: Int) {
        // The argument is ignored, and the layoutId from the constructor is passed to the super
        // call instead.
        super.setContentView(this.layoutId)
    }

    override fun show() {
        super.show()
        // 显示过就不再重复show
        if (!showCalled) {
            // With the default timeMills of 2000, back-press dismissal is turned on 2 seconds
            // after the first show.
            showCalled = true
            // 一个预期的延迟时间
            HandlerUtils.postDelayed(this,timeMills)
        }
    }

}
