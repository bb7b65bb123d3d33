/*
 * Places a SurfaceViewWidget video player in the native view tree beside the render root's view.
 * It adds the widget to the parent FrameLayout of the root view, positions it from the element's
 * layout rectangle, and later calls only update its size and position. createTargetView supplies
 * the widget and getName reports the NAME constant.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

public class SurfaceViewElement extends AbsPlayerReversionElement<SurfaceViewWidget> {

    public static final String NAME = "SurfaceViewElement";

    public SurfaceViewElement(IYogaNode node, ICoordinateSystem coordinateSystem,
            IImageLoader imageLoader, Context context) {
        super(node, coordinateSystem, imageLoader, context);
    }

    @Override
    protected void addToVGView() {
        // The first call inserts the view at child index 0 of the parent, so it sits beneath the
        // render root's view. Later calls only replace its layout params. mHasAddView keeps the
        // same view from being added twice.
        if (!mHasAddView) {
            // Both the root view and its parent are cast to FrameLayout, so any other container
            // type fails here with ClassCastException.
            FrameLayout parent = (FrameLayout) ((FrameLayout) getRoot().getDrView())
                    .getParent();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) getRect().width(),
                    (int) getRect().height());
            // Position is carried by the margins and the casts truncate: a rect with left 10.7 and
            // top 20.2 gives margins of 10 and 20.
            params.leftMargin = (int) getRect().left;
            params.topMargin = (int) getRect().top;
            parent.addView(getTargetView(), 0, params);
            mHasAddView = true;
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) getRect().width(),
                    (int) getRect().height());
            params.width = (int) getRect().width();
            params.height = (int) getRect().height();
            params.leftMargin = (int) getRect().left;
            params.topMargin = (int) getRect().top;
            getTargetView().setLayoutParams(params);
        }
    }


    @Override
    protected SurfaceViewWidget createTargetView(Context context) {
        return new SurfaceViewWidget(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
