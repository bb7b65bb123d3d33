/*
 * Keeps at most one loading dialog in a static field: showing a new one first hides the old one,
 * and hiding clears the field before dismissing.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The one loading dialog of the app: a view shown in a window of its own over an activity.
 */
public class DialogHelper {
    /**
     * The dialog shown last, or null once hidden.
     */
    private static Dialog sLoadingDialog;

    public static void showLoadingDlg(Activity activity, View loadingView, boolean cancelable) {
        if (activity == null || activity.isFinishing() || loadingView == null) {
            return;
        }
        // Hides any earlier dialog first, so only one loading dialog is on screen.
        hideLoadingDlg();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view that already has a parent can't be set as content again, so it is detached first;
        // this lets the same view be reused across shows.
        if (loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        dialog.setContentView(loadingView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the loading view visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // The same flag controls both the back key and touches outside.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        sLoadingDialog = dialog;
    }

    public static void hideLoadingDlg() {
        Dialog dialog = sLoadingDialog;
        // Cleared before dismissing, so a second call does nothing.
        sLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
