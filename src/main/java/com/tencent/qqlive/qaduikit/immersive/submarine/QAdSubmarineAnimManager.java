/*
 * Slides a title view down by its own height while fading it out, then marks it GONE when the
 * animation ends.
 */
package com.tencent.qqlive.qaduikit.immersive.submarine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The title animation of the immersive ad page: the title slides down and fades out, then leaves the layout.
 */
public class QAdSubmarineAnimManager {
    /**
     * Package-private, so code in the same package can match its own timing to this one.
     */
    static final long HIDE_DURATION_MS = 300;
    private final View mTitleView;

    public QAdSubmarineAnimManager(View titleView) {
        mTitleView = titleView;
    }

    public void hideTitle() {
        // A null view, or one already INVISIBLE or GONE, is left alone. A call after the title has
        // gone therefore does nothing.
        if (mTitleView == null || mTitleView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Cancelling first stops a running animation, so a repeated call starts again from the
        // current alpha and offset.
        mTitleView.animate().cancel();
        mTitleView.animate().alpha(0f).translationY(mTitleView.getHeight()).setDuration(HIDE_DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTitleView.setVisibility(View.GONE);
                    }
                }).start();
    }
}
