/*
 * Thin wrappers over ObjectAnimator: ofFloat passes its arguments straight through, and start does
 * nothing for a null animator.
 */
package com.tencent.qqlive.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Null-safe ObjectAnimator helpers.
 */
public class ObjectAnimatorUtils {
    public static ObjectAnimator ofFloat(Object target, String propertyName, float[] values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }

    public static void start(Animator animator) {
        if (animator != null) {
            animator.start();
        }
    }
}
