/*
 * A RelativeLayout that claims each gesture from its parent at ACTION_DOWN.
 * setInterceptable(false) makes it intercept every event so its children get none. While blocked,
 * onTouchEvent declines the events too, so the gesture is not handled here.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/***
 * Asks its parent not to intercept touch events; while interception is blocked, touch events do not reach its children.
 */
public class DisallowInterceptLayout extends RelativeLayout {

    private boolean interceptBlocked;

    public DisallowInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptable(boolean interceptable) {
        this.interceptBlocked = !interceptable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asking at ACTION_DOWN covers the whole gesture, because the disallow request lasts until
        // the gesture ends.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return interceptBlocked;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while blocked means this layout does not consume the intercepted events.
        if (interceptBlocked) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
