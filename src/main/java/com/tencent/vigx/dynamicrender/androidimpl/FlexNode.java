/*
 * Computes a small flexbox layout. calculateLayout sizes the root at (0,0) and recurses through
 * layout. A leaf takes its size from a measure function or its padding. A container first sizes
 * each in-flow child in turn and adds up the main-axis lengths, then places the children with
 * justify and align. Absolute children are placed last, against the container's final size. Edge
 * arrays are indexed 0 left, 1 top, 2 right, 3 bottom. Every x and y is relative to the parent's
 * outer top-left corner.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A flexbox layout node: fixed, percent or content sizes; children stacked in a row or column
 * with margins, paddings, justify-content, align-items (stretch by default) and absolute
 * children placed by their insets. No flex-grow/shrink or wrapping.
 */
public class FlexNode implements IYogaNode {
    /**
     * NaN marks a size or inset as unset.
     */
    private static final float NAN = Float.NaN;

    private final List<FlexNode> mChildren = new ArrayList<>();
    /**
     * It is used only when it is a MeasureFunction.
     */
    private Object mMeasure;
    /**
     * A fixed size and a percent size exclude each other, because setting one clears the other.
     */
    private float mWidth = NAN;
    private float mHeight = NAN;
    private float mWidthPercent = NAN;
    private float mHeightPercent = NAN;
    private int mFlexDirection = 0;
    private int mJustify = 0;
    /**
     * The default 4, like 0, stretches children across the cross axis.
     */
    private int mAlignItems = 4;
    /**
     * Type 1 takes the node out of flow; it is then placed by its insets.
     */
    private int mPositionType = 0;
    private final float[] mPosition = {NAN, NAN, NAN, NAN};
    private final float[] mPadding = new float[4];
    private final float[] mMargin = new float[4];
    private float mX;
    private float mY;
    private float mW;
    private float mH;

    @Override
    public void setMeasureFunction(Object measureFunction) {
        mMeasure = measureFunction;
    }

    @Override
    public int getChildCount() {
        return mChildren.size();
    }

    @Override
    public IYogaNode getChildAt(int index) {
        return mChildren.get(index);
    }

    @Override
    public void addChildAt(IYogaNode child, int index) {
        // Children must be FlexNode; any other IYogaNode fails the cast.
        mChildren.add(index, (FlexNode) child);
    }

    @Override
    public void removeChildAt(int index) {
        mChildren.remove(index);
    }

    @Override
    public void setWidth(float width) {
        mWidth = width;
        mWidthPercent = NAN;
    }

    @Override
    public void setHeight(float height) {
        mHeight = height;
        mHeightPercent = NAN;
    }

    @Override
    public void setWidthPercent(float percent) {
        mWidthPercent = percent;
        mWidth = NAN;
    }

    @Override
    public void setHeightPercent(float percent) {
        mHeightPercent = percent;
        mHeight = NAN;
    }

    @Override
    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
    }

    @Override
    public void setJustifyContent(int justifyContent) {
        mJustify = justifyContent;
    }

    @Override
    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
    }

    @Override
    public void setPositionType(int positionType) {
        mPositionType = positionType;
    }

    @Override
    public void setPosition(int edge, float value) {
        mPosition[edge] = value;
    }

    @Override
    public void setPadding(int edge, float value) {
        mPadding[edge] = value;
    }

    @Override
    public void setMargin(int edge, float value) {
        mMargin[edge] = value;
    }

    @Override
    public float getLayoutX() {
        return mX;
    }

    @Override
    public float getLayoutY() {
        return mY;
    }

    @Override
    public float getWidth() {
        return mW;
    }

    @Override
    public float getHeight() {
        return mH;
    }

    @Override
    public float getLayoutPadding(int edge) {
        return mPadding[edge];
    }

    @Override
    public void calculateLayout(float width, float height) {
        mX = 0;
        mY = 0;
        // For the root, a fixed size wins, then a percent of the given space, and otherwise the
        // given size itself.
        layout(width, height, resolve(mWidth, mWidthPercent, width, width), resolve(mHeight, mHeightPercent, height, height));
    }

    /**
     * Example: fixed NaN with percent 50 of 300 gives 150; with both NaN it returns the fallback.
     */
    private static float resolve(float fixed, float percent, float available, float fallback) {
        if (!Float.isNaN(fixed)) {
            return fixed;
        }
        if (!Float.isNaN(percent) && !Float.isNaN(available)) {
            return available * percent / 100f;
        }
        return fallback;
    }

    /** Lays this node out at the given size (NaN: from its content) within the available space. */
    private void layout(float availW, float availH, float w, float h) {
        float padX = mPadding[0] + mPadding[2];
        float padY = mPadding[1] + mPadding[3];
        if (mChildren.isEmpty()) {
            // The measure function is called only when a size is unknown. A known size is passed
            // as it is, the available space stands in for an unknown one, and fixed sizes are
            // kept.
            if (mMeasure instanceof MeasureFunction && (Float.isNaN(w) || Float.isNaN(h))) {
                float[] size = ((MeasureFunction) mMeasure).measure(Float.isNaN(w) ? availW : w, Float.isNaN(h) ? availH : h);
                w = Float.isNaN(w) ? size[0] : w;
                h = Float.isNaN(h) ? size[1] : h;
            }
            // A leaf with no size and no measure collapses to its padding.
            mW = Float.isNaN(w) ? padX : w;
            mH = Float.isNaN(h) ? padY : h;
            return;
        }
        // Directions 0 and 1 are columns and 2 and 3 are rows; 1 and 3 are reversed.
        boolean row = mFlexDirection >= 2;
        boolean reverse = mFlexDirection == 1 || mFlexDirection == 3;
        // When this node's own size is unknown, the inner size is the available space minus
        // padding; NaN carries through.
        float innerW = Float.isNaN(w) ? (Float.isNaN(availW) ? NAN : availW - padX) : w - padX;
        float innerH = Float.isNaN(h) ? (Float.isNaN(availH) ? NAN : availH - padY) : h - padY;
        // A child is stretched only when it has no cross size and this node's cross size is fixed.
        // Example: a column 200 wide with paddings 10+10 and a child with margins 5+5 gives the
        // child 170.
        boolean stretch = mAlignItems == 4 || mAlignItems == 0;
        float main = 0;
        float cross = 0;
        List<FlexNode> flow = new ArrayList<>();
        for (FlexNode c : mChildren) {
            if (c.mPositionType == 1) {
                continue;
            }
            flow.add(c);
            float mx = c.mMargin[0] + c.mMargin[2];
            float my = c.mMargin[1] + c.mMargin[3];
            float cw = resolve(c.mWidth, c.mWidthPercent, innerW, NAN);
            float ch = resolve(c.mHeight, c.mHeightPercent, innerH, NAN);
            if (stretch && !row && Float.isNaN(cw) && !Float.isNaN(w)) {
                cw = innerW - mx;
            } else if (stretch && row && Float.isNaN(ch) && !Float.isNaN(h)) {
                ch = innerH - my;
            }
            // Each child may use the inner space minus its margins. Nothing grows or shrinks, so
            // the children can overflow.
            c.layout(Float.isNaN(innerW) ? NAN : innerW - mx, Float.isNaN(innerH) ? NAN : innerH - my, cw, ch);
            main += row ? c.mW + mx : c.mH + my;
            cross = Math.max(cross, row ? c.mH + my : c.mW + mx);
        }
        // Content sizing: a row is the sum of widths by the tallest child, a column the reverse,
        // plus padding.
        mW = Float.isNaN(w) ? (row ? main : cross) + padX : w;
        mH = Float.isNaN(h) ? (row ? cross : main) + padY : h;
        float innerMain = row ? mW - padX : mH - padY;
        float innerCross = row ? mH - padY : mW - padX;
        // Overflow gives zero free space, so every justify mode starts at the start edge.
        float free = Math.max(0, innerMain - main);
        int n = flow.size();
        float pos;
        float gap = 0;
        // 1 centers, 2 packs to the end, 3 spaces between, 4 spaces around and 5 spaces evenly.
        // Example: free 60 with 3 children: mode 3 gives gap 30 from 0, mode 4 gives gap 20 from
        // 10, mode 5 gives gap 15 from 15.
        switch (mJustify) {
            case 1: pos = free / 2; break;
            case 2: pos = free; break;
            case 3: pos = 0; gap = n > 1 ? free / (n - 1) : 0; break;
            case 4: gap = n > 0 ? free / n : 0; pos = gap / 2; break;
            case 5: gap = free / (n + 1); pos = gap; break;
            default: pos = 0; break;
        }
        for (int i = 0; i < n; i++) {
            // Reversed directions visit the children last to first, still placing from the start
            // edge.
            FlexNode c = flow.get(reverse ? n - 1 - i : i);
            float startMargin = row ? c.mMargin[0] : c.mMargin[1];
            float endMargin = row ? c.mMargin[2] : c.mMargin[3];
            float size = row ? c.mW : c.mH;
            float crossStart = row ? c.mMargin[1] : c.mMargin[0];
            float crossSize = (row ? c.mH : c.mW) + crossStart + (row ? c.mMargin[3] : c.mMargin[2]);
            // Align 2 centers in the inner cross size and 3 aligns to its end; stretch and the
            // other values sit at the start, after the cross start margin.
            float crossPos = crossStart + (mAlignItems == 2 ? (innerCross - crossSize) / 2
                    : mAlignItems == 3 ? innerCross - crossSize : 0);
            if (row) {
                c.mX = mPadding[0] + pos + startMargin;
                c.mY = mPadding[1] + crossPos;
            } else {
                c.mY = mPadding[1] + pos + startMargin;
                c.mX = mPadding[0] + crossPos;
            }
            // Moves past the child, its margins and the justify gap.
            pos += startMargin + size + endMargin + gap;
        }
        for (FlexNode c : mChildren) {
            if (c.mPositionType != 1) {
                continue;
            }
            // Absolute children are sized against this node's full outer size, which is final only
            // after the flow pass.
            c.layout(mW, mH, resolve(c.mWidth, c.mWidthPercent, mW, NAN), resolve(c.mHeight, c.mHeightPercent, mH, NAN));
            // The left inset wins over the right one. The right inset measures from the outer
            // right edge, and with neither set the child sits at the padding corner. Example:
            // width 300, right 10, child 50 wide with a right margin of 5 gives x 235.
            c.mX = !Float.isNaN(c.mPosition[0]) ? c.mPosition[0] + c.mMargin[0]
                    : !Float.isNaN(c.mPosition[2]) ? mW - c.mPosition[2] - c.mW - c.mMargin[2] : mPadding[0];
            c.mY = !Float.isNaN(c.mPosition[1]) ? c.mPosition[1] + c.mMargin[1]
                    : !Float.isNaN(c.mPosition[3]) ? mH - c.mPosition[3] - c.mH - c.mMargin[3] : mPadding[1];
        }
    }
}
