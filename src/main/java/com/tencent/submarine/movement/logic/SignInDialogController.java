/*
 * Supplies the sign-in movement layout to the shared CommonController. configDialogWidth is
 * overridden with an empty body, so the base class's width handling is not applied to the
 * container.
 */
package com.tencent.submarine.movement.logic;

import android.content.Context;
import android.view.Window;

import com.tencent.submarine.business.framework.dialog.CommonController;
import com.tencent.submarine.business.framework.dialog.CommonDialogInterface;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.videolite.android.movement.R;

public class SignInDialogController extends CommonController {

    public SignInDialogController(Context context, CommonDialogInterface dialog, Window window) {
        super(context, dialog, window);
    }

    @Override
    protected void configDialogWidth(RoundRelativeLayout container) {

    }

    @Override
    protected int getResourceId() {
        return R.layout.layout_dialog_sign_in_movement;
    }

}
