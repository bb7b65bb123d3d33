/*
 * Hosts a FriendHelpLayout in an immersive dialog that the router can open. The constructor sets
 * the layout's close-click listener to dismiss the dialog, and setOnDialogListener hands the
 * router's listener to that same setter. setData forwards the parameter string, and getContentView
 * returns the layout.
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
class FriendHelpDialog : ImmersiveDialog, ILRouterDialog {
    private var friendHelpLayout: FriendHelpLayout? = null

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val layout = LayoutInflater.from(context).inflate(R.layout.route_dialog_friend_help, null)
        // The cast throws if the inflated root is not a FriendHelpLayout, which is why the !! on
        // the next line cannot meet null.
        friendHelpLayout = layout as FriendHelpLayout
        friendHelpLayout!!.setOnCloseClickListener(object : ILRouterDialogListener {
            override fun onClose() {
                dismiss()
            }
        })
    }

    override fun getContentView(): View {
        return friendHelpLayout as FriendHelpLayout
    }

    override fun setData(paramsStr: String?) {
        friendHelpLayout?.setData(paramsStr)
    }

    override fun setOnDialogListener(iRouteDialogListener: ILRouterDialogListener?) {
        friendHelpLayout?.setOnCloseClickListener(iRouteDialogListener)
    }
}
