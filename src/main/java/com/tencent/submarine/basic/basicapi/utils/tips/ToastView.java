package com.tencent.submarine.basic.basicapi.utils.tips;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The in-window toast holder: show(duration) makes it visible and hides it again after duration
 * milliseconds; a new show restarts the time.
 */
public class ToastView extends FrameLayout {
    private final Runnable mHideRunnable = () -> setVisibility(View.GONE);

    public ToastView(Context context) {
        super(context);
    }

    public void show(long duration) {
        removeCallbacks(mHideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(mHideRunnable, duration);
    }
}
