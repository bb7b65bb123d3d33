/*
 * Shows a confirmation dialog whose positive button runs the given removal.
 */
package com.tencent.submarine.business.favorite.ui.helper;

import android.app.Activity;

import com.tencent.submarine.business.favorite.R;
import com.tencent.submarine.business.framework.dialog.CommonDialog;

/**
 * Asks before favorites are removed: the removal runs only when the user confirms.
 */
public final class FavoriteRemoveDialogHelper {
    private FavoriteRemoveDialogHelper() {
    }

    public static void remove(Activity activity, Runnable onConfirm) {
        // Nothing is shown, and onConfirm never runs, when the activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The cancel button has a null listener, so choosing it runs nothing here.
        new CommonDialog.Builder(activity)
                .setMessage(R.string.favorite_remove_confirm)
                .setButton(CommonDialog.BUTTON_POSITIVE, R.string.favorite_remove, (dialog, which) -> onConfirm.run())
                .setButton(CommonDialog.BUTTON_NEGATIVE, R.string.favorite_edit_cancel, null)
                .show();
    }
}
