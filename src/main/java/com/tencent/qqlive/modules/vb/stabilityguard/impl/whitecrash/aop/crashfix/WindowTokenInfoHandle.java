/*
 * Builds one log line about a dialog that failed to show and writes it at error level together
 * with the throwable. It follows the dialog's chain of contexts to find the owning activity, then
 * adds the activity's finishing and destroyed flags and the window's token.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;

/**
 * Logs what a dialog that failed to show was attached to: its activity and whether that activity
 * was finishing or gone, and its window's token, so "bad window token" crashes can be traced.
 */
public class WindowTokenInfoHandle {
    private static final String TAG = "WindowTokenInfoHandle";

    /**
     * No instances; the class is used only through its static methods.
     */
    private WindowTokenInfoHandle() {
    }

    public static void collectDialogExInfo(String scene, Dialog dialog, Throwable throwable) {
        // With a null dialog only the scene is logged, for example "dialog show failed,
        // scene=resume".
        StringBuilder info = new StringBuilder("dialog show failed, scene=").append(scene);
        if (dialog != null) {
            Activity activity = findActivity(dialog.getContext());
            info.append(", dialog=").append(dialog.getClass().getName());
            if (activity != null) {
                info.append(", activity=").append(activity.getClass().getName())
                        .append(", finishing=").append(activity.isFinishing())
                        .append(", destroyed=").append(activity.isDestroyed());
            }
            Window window = dialog.getWindow();
            // A dialog without a window logs token=null.
            info.append(", token=").append(window == null ? null : window.getAttributes().token);
        }
        SGLogger.e(TAG, info.toString(), throwable);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper around an activity, until an
        // Activity appears; a context that is not a wrapper, or a null base context, ends the walk
        // and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
