/*
 * A new-user reward dialog with no close icon, so the only way to leave it is a tap on its
 * content, which by default dismisses it.
 */
package com.tencent.submarine.promotionevents.newuser;

import android.content.Context;

import androidx.annotation.NonNull;

public class WatchVideoRewardDialog extends NewUserRewardDialog {
    public WatchVideoRewardDialog(@NonNull Context context) {
        this(context, 0);
    }

    public WatchVideoRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    boolean showCloseBtn() {
        return false;
    }
}
