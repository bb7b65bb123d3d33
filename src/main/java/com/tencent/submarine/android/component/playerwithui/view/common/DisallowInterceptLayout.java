/*
 * A RelativeLayout that asks its parent on every touch-down not to intercept the gesture.
 * enableClick can switch it into a mode that swallows touches, where it takes every event away
 * from its children and then declines to handle them itself.
 */
package com.tencent.submarine.android.component.playerwithui.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DisallowInterceptLayout extends RelativeLayout implements DisallowInterceptFrameLayout {

    /**
     * When true, every touch is intercepted and then refused in onTouchEvent. It is set only
     * through enableClick, as the inverse of its argument.
     */
    private boolean swallowEvent;

    public DisallowInterceptLayout(Context context) {
        super(context);
    }

    public DisallowInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableClick(boolean enable) {
        this.swallowEvent = !enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The request is made only on ACTION_DOWN, and it holds for the rest of that gesture.
        // Returning true from this method sends the later events of the gesture to onTouchEvent
        // instead of to the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swallowEvent;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While swallowing, returning false declines the event, so neither this view nor its
        // children act on it.
        if (swallowEvent) {
            return false;
        }

        return super.onTouchEvent(event);
    }
}
