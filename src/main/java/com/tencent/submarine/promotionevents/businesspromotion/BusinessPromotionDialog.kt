/*
 * Wraps an inflated BusinessPromotionLayout in an immersive dialog that the router can open. The
 * constructor inflates the layout and makes its close event dismiss the dialog. getContentView
 * hands that view to the base class, while setData and setOnDialogListener forward the router's
 * parameter string and listener to the layout.
 */
package com.tencent.submarine.promotionevents.businesspromotion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog
import com.tencent.submarine.business.route.api.ILRouterDialog
import com.tencent.submarine.business.route.api.ILRouterDialogListener
import com.tencent.submarine.promotionevents.R
import com.tencent.submarine.routeannotation.LRouterDialog

@LRouterDialog
open class BusinessPromotionDialog : ImmersiveDialog, ILRouterDialog {
    private var businessPromotionLayout: BusinessPromotionLayout? = null

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent means the root's XML layout params are not applied here.
        // The cast throws if the root is a view other than a BusinessPromotionLayout.
        businessPromotionLayout = inflater.inflate(R.layout.route_dialog_business_promotion, null) as BusinessPromotionLayout?
        businessPromotionLayout?.apply {
            setOnDialogListener(object : ILRouterDialogListener {
                override fun onClose() {
                    dismiss()
                }
            })
        }
    }

    override fun getContentView(): View {
        return businessPromotionLayout as BusinessPromotionLayout
    }

    override fun setData(paramsStr: String?) {
        businessPromotionLayout?.setData(paramsStr)
    }

    override fun setOnDialogListener(iRouteDialogListener: ILRouterDialogListener?) {
        businessPromotionLayout?.setOnDialogListener(iRouteDialogListener)
    }
}
