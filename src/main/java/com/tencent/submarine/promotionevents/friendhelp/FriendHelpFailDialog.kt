/*
 * Hosts a FriendHelpFailLayout, the friend-help failure view, in an immersive dialog that the
 * router can open. The constructor points the layout's close-click listener at dismiss, and
 * setOnDialogListener later hands the router's listener to that same setter. setData forwards the
 * parameter string unchanged.
 */
package com.tencent.submarine.promotionevents.friendhelp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog
import com.tencent.submarine.business.route.api.ILRouterDialog
import com.tencent.submarine.business.route.api.ILRouterDialogListener
import com.tencent.submarine.promotionevents.R
import com.tencent.submarine.routeannotation.LRouterDialog

@LRouterDialog
class FriendHelpFailDialog : ImmersiveDialog, ILRouterDialog {
    private var friendHelpFailLayout: FriendHelpFailLayout? = null

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val layout = LayoutInflater.from(context).inflate(R.layout.route_dialog_friend_help_fail, null)
        // A root of any other view type throws here, so the !! below never sees null.
        friendHelpFailLayout = layout as FriendHelpFailLayout
        friendHelpFailLayout!!.setOnCloseClickListener(object : ILRouterDialogListener {
            override fun onClose() {
                dismiss()
            }
        })
    }

    override fun getContentView(): View {
        return friendHelpFailLayout as FriendHelpFailLayout
    }

    override fun setData(paramsStr: String?) {
        friendHelpFailLayout?.setData(paramsStr)
    }

    override fun setOnDialogListener(iRouteDialogListener: ILRouterDialogListener?) {
        friendHelpFailLayout?.setOnCloseClickListener(iRouteDialogListener)
    }
}
