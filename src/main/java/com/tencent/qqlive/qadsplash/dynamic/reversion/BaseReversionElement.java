package com.tencent.qqlive.qadsplash.dynamic.reversion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

/**
 * A dynamic-render element shown by a native view (a video player, say) instead of being drawn:
 * the element makes its view ({@link #createTargetView}) and, after each layout, places it in the
 * view that hosts the render root, at the element's rect ({@link #addToVGView}).
 *
 * @param <T> the native view
 */
public abstract class BaseReversionElement<T extends View> extends BaseElement {
    /** Whether the native view has been added to the host view. */
    protected boolean mHasAddView;
    private final T mTargetView;

    public BaseReversionElement(IYogaNode node, ICoordinateSystem coordinateSystem, IImageLoader imageLoader,
            Context context) {
        super(node, coordinateSystem, imageLoader);
        mTargetView = createTargetView(context);
    }

    protected abstract T createTargetView(Context context);

    public T getTargetView() {
        return mTargetView;
    }

    @Override
    protected void onAfterLayout() {
        super.onAfterLayout();
        addToVGView();
    }

    /**
     * Adds the native view over the render root's view (in the same parent) at the element's rect,
     * or moves it there after a new layout.
     */
    protected void addToVGView() {
        Root root = getRoot();
        if (root == null || !(root.getDrView() instanceof View) || getRect() == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getRect().width(),
                (int) getRect().height());
        params.leftMargin = (int) getRect().left;
        params.topMargin = (int) getRect().top;
        if (!mHasAddView) {
            if (!(((View) root.getDrView()).getParent() instanceof ViewGroup)) {
                return;
            }
            ((ViewGroup) ((View) root.getDrView()).getParent()).addView(mTargetView, params);
            mHasAddView = true;
        } else {
            mTargetView.setLayoutParams(params);
        }
    }
}
