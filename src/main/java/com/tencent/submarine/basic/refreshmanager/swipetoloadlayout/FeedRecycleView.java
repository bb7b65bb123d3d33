/*
 * A RecyclerView with three additions. After each touch event it handles, it lets a
 * SwipeToLoadLayout parent intercept touches again. It logs, rather than throws, an
 * IllegalArgumentException raised while drawing. Each time its children have been drawn, it
 * notifies the registered callbacks.
 */
package com.tencent.submarine.basic.refreshmanager.swipetoloadlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedRecycleView extends RecyclerView {

    /** Told after each drawing of the children. */
    public interface OnDispatchDrawCallback {
        void onDispatchDraw();
    }

    /**
     * Copy-on-write, so the loop in dispatchDraw walks a snapshot; a callback added or removed
     * from inside onDispatchDraw takes effect on the next draw.
     */
    private final List<OnDispatchDrawCallback> dispatchDrawCallbacks = new CopyOnWriteArrayList<>();

    public FeedRecycleView(@NonNull Context context) {
        super(context);
    }

    public FeedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        ViewParent parent = getParent();
        // Only a SwipeToLoadLayout parent is touched: passing false after the RecyclerView's own
        // handling undoes any disallow request it made for this event, so the parent may intercept
        // later moves.
        if (parent instanceof SwipeToLoadLayout) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        return result;
    }

    // 绘制时抛出的 IllegalArgumentException 只打印，不崩溃
    @Override
    public void draw(Canvas c) {
        try {
            super.draw(c);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void registerDispatchDrawCallback(@NonNull OnDispatchDrawCallback callback) {
        // Duplicates are ignored, so a callback is called at most once per draw and one unregister
        // call removes it.
        if (!dispatchDrawCallbacks.contains(callback)) {
            dispatchDrawCallbacks.add(callback);
        }
    }

    public void unregisterDispatchDrawCallback(@NonNull OnDispatchDrawCallback callback) {
        dispatchDrawCallbacks.remove(callback);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Callbacks run after the children are drawn, in registration order, once per dispatchDraw
        // pass.
        super.dispatchDraw(canvas);
        for (OnDispatchDrawCallback callback : dispatchDrawCallbacks) {
            callback.onDispatchDraw();
        }
    }
}
