package com.tencent.submarine.privacy;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.tencent.submarine.R;
import com.tencent.submarine.business.framework.dialog.CommonDialog;

/**
 * The privacy consent dialogs of the start: the consent ask, then (after a refusal) the retain
 * ask, then the last ask. Each has an agree (positive) and a refuse (negative) button and does not
 * close on back; the listener decides what follows.
 */
public final class UserAuthorizationHelper {
    private UserAuthorizationHelper() {
    }

    public static void showUserAuthDialog(@NonNull Activity activity, @NonNull DialogInterface.OnClickListener listener) {
        show(activity, R.string.privacy_auth_message, R.string.privacy_disagree, listener);
    }

    public static void showRetainUserAuthDialog(@NonNull Activity activity,
                                                @NonNull DialogInterface.OnClickListener listener) {
        show(activity, R.string.privacy_retain_message, R.string.privacy_disagree, listener);
    }

    public static void showRetainUserAgainAuthDialog(@NonNull Activity activity,
                                                     @NonNull DialogInterface.OnClickListener listener) {
        show(activity, R.string.privacy_retain_again_message, R.string.privacy_exit, listener);
    }

    private static void show(Activity activity, int messageId, int negativeId, DialogInterface.OnClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.privacy_auth_title)
                .setMessage(messageId)
                .setButton(CommonDialog.BUTTON_POSITIVE, R.string.privacy_agree, listener)
                .setButton(CommonDialog.BUTTON_NEGATIVE, negativeId, listener)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
