/*
 * Shows the fission invite view inside an immersive dialog that the router can open. The
 * constructor inflates a FissionAutoLayout and makes its close event dismiss the dialog.
 * getContentView returns that view, while setData and setOnDialogListener pass the router's
 * parameters and listener through to it.
 */
package com.tencent.submarine.promotionevents.fission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog
import com.tencent.submarine.business.route.api.ILRouterDialog
import com.tencent.submarine.business.route.api.ILRouterDialogListener
import com.tencent.submarine.promotionevents.R
import com.tencent.submarine.promotionevents.fission.widget.FissionAutoLayout
import com.tencent.submarine.routeannotation.LRouterDialog

@LRouterDialog
open class FissionInviteDialog : ImmersiveDialog, ILRouterDialog {
    private val TAG = "FissionInviteDialog"
    private val GRADIENT_DURATION = 267L
    var fissionAutoLayout: FissionAutoLayout? = null

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val inflater = LayoutInflater.from(context)
        // This is a non-null cast. Construction fails with a ClassCastException if the layout root
        // is another view type, so the later safe calls only guard against reassignment of the
        // public field.
        fissionAutoLayout = inflater.inflate(R.layout.route_dialog_fission_invite, null) as FissionAutoLayout
        fissionAutoLayout?.setOnDialogListener(object : ILRouterDialogListener {
            override fun onClose() {
                dismiss()
            }
        })
    }

    override fun getContentView(): View {
        return fissionAutoLayout as FissionAutoLayout
    }

    override fun initReport() {

    }

    override fun setData(paramsStr: String?) {
        fissionAutoLayout?.setData(paramsStr)
    }

    /**
     * The router's listener goes to the same layout setter that the constructor used to wire
     * dismissal.
     */
    override fun setOnDialogListener(iRouteDialogListener: ILRouterDialogListener?) {
        fissionAutoLayout?.setOnDialogListener(iRouteDialogListener)
    }

    var sourceType = 0

}
