package com.tencent.submarine.android.component.playerwithui.utils;

import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;

/**
 * Control-bar icons that act on the playing video (speed, definition) are disabled while the
 * player shows an error, and enabled again once the error is cleared.
 */
public final class ErrorUtils {
    private static final float DISABLED_ALPHA = 0.3f;

    private ErrorUtils() {
    }

    public static void setViewEnabledStatus(@Nullable PlayerErrorInfo errorInfo, @Nullable View view) {
        if (view == null) {
            return;
        }
        boolean enabled = errorInfo == null;
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
