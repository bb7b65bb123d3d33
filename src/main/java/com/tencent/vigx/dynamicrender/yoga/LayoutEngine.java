package com.tencent.vigx.dynamicrender.yoga;

import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;

/**
 * An element's layout: its yoga node and the coordinate system that turns its layout units into
 * device pixels.
 */
public class LayoutEngine {
    private final IYogaNode mYogaNode;
    private final ICoordinateSystem mCoordinateSystem;

    public LayoutEngine(IYogaNode yogaNode, ICoordinateSystem coordinateSystem) {
        mYogaNode = yogaNode;
        mCoordinateSystem = coordinateSystem;
    }

    public IYogaNode getYogaNode() {
        return mYogaNode;
    }

    public ICoordinateSystem getCoordinateSystem() {
        return mCoordinateSystem;
    }

    public void addChild(LayoutEngine child, int index) {
        mYogaNode.addChildAt(child.getYogaNode(), Math.min(index, mYogaNode.getChildCount()));
    }

    /** Padding of edge 0 (left) or 2 (right) in device pixels. */
    public float getPaddingHorizontal(int edge) {
        return mCoordinateSystem.getWidth(mYogaNode.getLayoutPadding(edge));
    }

    /** Padding of edge 1 (top) or 3 (bottom) in device pixels. */
    public float getPaddingVertical(int edge) {
        return mCoordinateSystem.getHeight(mYogaNode.getLayoutPadding(edge));
    }
}
