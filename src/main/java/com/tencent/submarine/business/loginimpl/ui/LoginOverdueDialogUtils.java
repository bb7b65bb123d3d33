package com.tencent.submarine.business.loginimpl.ui;

import android.app.Activity;

import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.framework.dialog.CommonDialog;

/**
 * Tells the user that the login expired, on the top activity, unless the app's condition holds
 * it back (e.g. while the home page is still behind its welcome page).
 */
public class LoginOverdueDialogUtils {

    /**
     * Whether the dialog must wait on this activity.
     */
    public interface Condition {
        boolean isBlocked(Activity currentActivity);
    }

    private static volatile Condition sCondition;

    public static void setCondition(Condition condition) {
        sCondition = condition;
    }

    public static boolean canShow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Condition condition = sCondition;
        return condition == null || !condition.isBlocked(activity);
    }

    /**
     * Shows the notice on the top activity; returns the dialog, or null when it can't show now.
     */
    public static CommonDialog showOverdueDialog() {
        Activity activity = LifeCycleModule.getTopStackActivity();
        if (!canShow(activity)) {
            return null;
        }
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("\u767b\u5f55\u5df2\u8fc7\u671f")
                .setMessage("\u8bf7\u91cd\u65b0\u767b\u5f55")
                .setButton(CommonDialog.BUTTON_POSITIVE, "\u77e5\u9053\u4e86", null)
                .create();
        dialog.show();
        return dialog;
    }
}
