/*
 * A CommonDialog whose controller is SignInDialogController, so it uses the sign-in layout. Its
 * constructors are protected and the Builder constructor is package-private, so code outside this
 * package cannot create one directly. PreloadWebviewLogic gets it through Builder, whose
 * createDialog override makes the inherited builder chain produce this type.
 */
package com.tencent.submarine.movement.logic;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.submarine.business.framework.dialog.CommonDialog;

public class SignInMovementDialog extends CommonDialog {
    protected SignInMovementDialog(Context context) {
        super(context);
    }

    protected SignInMovementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignInMovementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void initController(Context context) {
        mController = new SignInDialogController(context, this, getWindow());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class Builder extends CommonDialog.Builder {

        Builder(Context context) {
            super(context);
        }

        @Override
        protected SignInMovementDialog createDialog() {
            return new SignInMovementDialog(p.mContext);
        }
    }
}
