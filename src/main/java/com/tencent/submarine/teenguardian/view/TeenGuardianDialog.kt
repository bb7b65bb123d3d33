/*
 * Shows the teen guardian notice as an immersive dialog over a backdrop dimmed by 0.75. The init
 * block takes the content view from AsyncInflateManager, looks up three controls, adds a right
 * arrow to the know-more text and wires the clicks. Close and the i-know button just dismiss,
 * while know-more opens the verification page before dismissing. initReport tags the page and
 * those three controls with reporting ids.
 */
package com.tencent.submarine.teenguardian.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.submarine.business.datamodel.litejce.Action
import com.tencent.submarine.basic.basicapi.BasicApplication
import com.tencent.submarine.basic.basicapi.helper.DimenHelper
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog
import com.tencent.submarine.business.report.VideoReportUtils
import com.tencent.submarine.business.route.ActionUtils
import com.tencent.submarine.teenguardian.R

class TeenGuardianDialog(context: Context) : ImmersiveDialog(context) {

    private val customContentView: View
    private val iKnow: TextView
    private val knowMoreView: TextView
    private val closeBtn: ImageView

    override fun getDimAmount(): Float {
        return 0.75f
    }

    override fun getContentView(): View {
        return customContentView
    }

    override fun initReport() {
        VideoReportUtils.setPageId(this, "page_young_mode")
        VideoReportUtils.setElementId(iKnow, "iknow_btn")
        VideoReportUtils.setElementId(knowMoreView, "un_young_mode")
        VideoReportUtils.setElementId(closeBtn, "close")
    }

    init {
        customContentView = AsyncInflateManager.getInstance().getInflatedView(this.context, R.layout.dialog_teenguardian_layout, null, null)
        // Each lookup is forced non-null, so a layout missing one of these ids throws while the
        // dialog is being constructed.
        iKnow = customContentView.findViewById<TextView>(R.id.tv_cancel)!!
        knowMoreView = customContentView.findViewById<TextView>(R.id.tg_knowmore_view)!!
        closeBtn = customContentView.findViewById<ImageView>(R.id.close_button)!!

        val drawable = knowMoreView.context.resources.getDrawable(R.drawable.arrow_right_white_dialog, null)
        val padding = DimenHelper.dp2px(2f)
        val drawableSize = DimenHelper.dp2px(16f) + padding
        // setCompoundDrawables uses the bounds exactly as set. Left/top at 2dp and right/bottom at
        // 18dp give a 16dp square shifted by 2dp; at density 3 that is 6 to 54 px, 48 px wide.
        drawable.setBounds(padding, padding, drawableSize, drawableSize)
        knowMoreView.setCompoundDrawables(null, null, drawable, null)

        knowMoreView.setOnClickListener {
            val action = Action()
            // The target URL is built from the activity path and opened with the application
            // context. The dialog is then dismissed.
            action.url = ActionUtils.createUrlBuilderByPath("/TeenGuardianVerifyActivity").url
            ActionUtils.doAction(BasicApplication.getAppContext(), action)
            dismiss()
        }

        closeBtn.setOnClickListener{
            dismiss()
        }

        iKnow.setOnClickListener {
            dismiss()
        }

        // The empty listener makes the content area clickable, so taps on it are consumed here and
        // do not reach views behind it.
        customContentView.findViewById<View>(R.id.ll_content)?.setOnClickListener {
        }
    }
}
