package com.tencent.submarine.basic.basicapi.utils.tips;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Short tips shown inside a page's own window (over the player or a dialog), not as system toasts.
 */
public final class TipsUtils {
    private static final long TIPS_DURATION_MS = 2000;

    private TipsUtils() {
    }

    /**
     * Shows the message in the middle of the container's window for a moment.
     */
    public static void showPurePlayerTips(@NonNull ViewGroup container, @NonNull String msg) {
        TextView tips = new TextView(container.getContext());
        tips.setText(msg);
        ToastViewUtils.showToastViewInView(container, tips, Gravity.CENTER, TIPS_DURATION_MS);
    }
}
