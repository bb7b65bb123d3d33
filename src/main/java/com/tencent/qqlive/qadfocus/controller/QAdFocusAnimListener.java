/*
 * Callback base with empty methods, so callers override only the events they need.
 */
package com.tencent.qqlive.qadfocus.controller;

/**
 * <p>动画监听器</p>
 */

public class QAdFocusAnimListener {
    public void onAnimationStart() {
    }

    public void onAnimationRepeat() {
    }

    public void onAnimationEnd() {
    }

    public void onAnimationCancel(boolean isJumping) {
    }
}
