package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The countdown shown over the video before a mid-roll ad plays: attached to the ad's parent view,
 * told the time left, closed when the countdown ends or the ad goes. Called from the countdown's
 * thread, it changes the views on the main thread.
 */
public abstract class BaseMidCountView extends FrameLayout {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseMidCountView(Context context) {
        super(context);
    }

    /** Shows the time left (ms) before the ad. */
    public void setCountDown(int countDownMs) {
        mMainHandler.post(() -> showCountDown(countDownMs));
    }

    protected abstract void showCountDown(int countDownMs);

    public void attachTo(ViewGroup parent) {
        mMainHandler.post(() -> parent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    public void close() {
        mMainHandler.post(() -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
    }
}
