package com.tencent.submarine.basic.component.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * View helpers.
 */
public final class ViewUtils {
    private static final float LARGER_BOUNDS_DP = 10f;

    private ViewUtils() {
    }

    /**
     * Makes a small view easier to tap: its parent hands touches within 10dp around it to it.
     */
    public static void largerViewBounds(@Nullable View view) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            int extra = (int) (LARGER_BOUNDS_DP * view.getResources().getDisplayMetrics().density + 0.5f);
            bounds.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
