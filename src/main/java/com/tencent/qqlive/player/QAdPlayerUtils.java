package com.tencent.qqlive.player;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Helpers for views the ads put over the player.
 */
public final class QAdPlayerUtils {
    private QAdPlayerUtils() {
    }

    /** Adds the view over the player view, centred, at its own size; taken from any parent it had. */
    public static void addViewToParentCenter(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(view, params);
    }
}
