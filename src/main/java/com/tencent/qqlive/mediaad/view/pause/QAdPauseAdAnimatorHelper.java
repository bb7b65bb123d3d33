package com.tencent.qqlive.mediaad.view.pause;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/** The pause ad's highlight animations: a button's background or a text fading from one colour to another. */
public class QAdPauseAdAnimatorHelper {
    private QAdPauseAdAnimatorHelper() {
    }

    /** The view's background fades from the normal colour to the highlight; a shaped background keeps its shape. */
    public static void doBackgroundColorGradualChangeAnimation(final View view, int normalColor, int highLightColor,
            long durationMs) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), normalColor, highLightColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            int color = (Integer) animation.getAnimatedValue();
            Drawable background = view.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setColor(color);
            } else {
                view.setBackgroundColor(color);
            }
        });
        animator.start();
    }

    /** The text's colour fades from the normal colour to the highlight. */
    public static void doTextColorGradualChangeAnimation(final TextView textView, int normalColor, int highLightColor,
            long durationMs) {
        if (textView == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), normalColor, highLightColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> textView.setTextColor((Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
