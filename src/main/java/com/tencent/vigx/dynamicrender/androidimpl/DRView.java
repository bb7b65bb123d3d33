/*
 * Hosts a Root element tree in an Android view. setRoot connects the root to the view's invalidate
 * and layout, and the root is laid out again on size changes and when it requests layout. Window
 * attach and detach are forwarded to the root. Each draw wraps that frame's Canvas in a new
 * CanvasRender, and touches are turned into engine Events for the root.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.vigx.dynamicrender.element.IDRView;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.event.Event;

/**
 * Shows a root element tree: lays it out at the view's size, draws it and passes touches to it.
 */
public class DRView extends FrameLayout implements IDRView {
    private Root mRoot;

    public DRView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this makes onDraw run.
        setWillNotDraw(false);
    }

    public Root getRoot() {
        return mRoot;
    }

    public void setRoot(Root root) {
        // The old root is detached only if the view is in a window, and its listeners are cleared
        // so it no longer invalidates this view.
        if (mRoot != null && mRoot != root) {
            if (isAttachedToWindow()) {
                mRoot.onDetachedFromWindow();
            }
            mRoot.clearInvalidateListener();
        }
        mRoot = root;
        root.setDrView(this);
        // Clearing first leaves the new root with this view's listener only.
        root.clearInvalidateListener();
        root.addOnInvalidateListener(new Root.InvalidateListener() {
            @Override
            public boolean onInvalidate() {
                invalidate();
                return true;
            }

            @Override
            public boolean onRequestLayout() {
                // Lays out again at the view's current size, then redraws.
                layoutRoot(getWidth(), getHeight());
                invalidate();
                return true;
            }
        });
        // If the view is not yet attached, onAttachedToWindow attaches the root later.
        if (isAttachedToWindow()) {
            root.onAttachedToWindow();
        }
        // Before the view has a size this does nothing, and onSizeChanged lays the root out later.
        layoutRoot(getWidth(), getHeight());
        invalidate();
    }

    private void layoutRoot(int width, int height) {
        if (mRoot != null && width > 0 && height > 0) {
            mRoot.calculateLayout(width, height);
        }
    }

    @Override
    public void invalidateTree() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRoot(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRoot != null) {
            mRoot.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRoot != null) {
            mRoot.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRoot != null) {
            // A new render is made for each draw because the Canvas passed in can differ between
            // frames.
            mRoot.attachRenderEngine(new CanvasRender(canvas));
            mRoot.callDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mRoot == null) {
            return false;
        }
        Event event = new Event();
        switch (motionEvent.getActionMasked()) {
            // Down, move, up and cancel map to codes 2001 to 2004. Other actions, such as a second
            // pointer, are not handled and return false.
            case MotionEvent.ACTION_DOWN: event.action = 2001; break;
            case MotionEvent.ACTION_MOVE: event.action = 2002; break;
            case MotionEvent.ACTION_UP: event.action = 2003; break;
            case MotionEvent.ACTION_CANCEL: event.action = 2004; break;
            default: return false;
        }
        event.x = motionEvent.getX();
        event.y = motionEvent.getY();
        // Whether the view consumes the gesture depends on the root's answer.
        return mRoot.dispatchEvent(event);
    }
}
