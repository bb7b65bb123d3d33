/*
 * Walks a dialog's context wrappers to find its Activity. It shows the dialog only when that
 * activity is neither finishing nor destroyed and the dialog is not already showing. Anything that
 * show or dismiss throws is caught and logged instead of propagating.
 */
package com.tencent.submarine.business.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

/**
 * Shows and dismisses dialogs only while their activity is alive, so a late call never crashes.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps one layer at a time until an Activity turns up. A chain that ends without one
        // gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean isActivityAlive(Dialog dialog) {
        Activity activity = activityOf(dialog);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showDialog(Dialog dialog) {
        // When no living activity is found, the call does nothing.
        if (dialog == null || dialog.isShowing() || !isActivityAlive(dialog)) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "showDialog", e);
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // Dismiss does not check the activity. It needs only a dialog that is showing, and any
        // exception is logged.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "dismissDialog", e);
        }
    }
}
