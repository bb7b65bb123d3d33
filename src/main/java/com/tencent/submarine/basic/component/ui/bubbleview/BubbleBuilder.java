/*
 * Fluent builder that collects triangle size, offset, pointing side, corner radius, color and
 * alpha for a bubble, then passes itself to the BubbleFrameLayout constructor in build(). Sizes
 * are held as dp values, and the layout converts them to pixels when it copies them. Changing a
 * builder afterwards therefore does not affect a layout already built from it.
 */
package com.tencent.submarine.basic.component.ui.bubbleview;

import android.content.Context;
import android.graphics.Color;

public class BubbleBuilder {
    private Context mContext;

    /**
     * Triangle sizes and offset default to 0; with both sizes at 0 the bubble is a plain rounded
     * rectangle with no inset and no padding.
     */
    private int triangleWidth;
    private int triangleHeight;
    private int triangleOffset; //三角和边缘的offset
    /**
     * Default pointing side is left.
     */
    private BubbleFrameLayout.BubbleOrientation triangleOrientation = BubbleFrameLayout.BubbleOrientation.LEFT;
    private float cornerRadius;//圆角

    /**
     * Default fill is opaque black.
     */
    private int color = Color.BLACK;
    private float alpha = 1.0f;

    public BubbleBuilder(Context context) {
        this.mContext = context;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public int getTriangleOffset() {
        return triangleOffset;
    }

    public BubbleFrameLayout.BubbleOrientation getTriangleOrientation() {
        return triangleOrientation;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public Context getmContext() {
        return mContext;
    }


    public int getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public BubbleBuilder triangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
        return this;
    }

    public BubbleBuilder triangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
        return this;
    }

    public BubbleBuilder triangleOffset(int triangleOffset) {
        this.triangleOffset = triangleOffset;
        return this;
    }

    public BubbleBuilder triangleOrientation(BubbleFrameLayout.BubbleOrientation triangleOrientation) {
        this.triangleOrientation = triangleOrientation;
        return this;
    }

    public BubbleBuilder cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public BubbleBuilder color(int color) {
        this.color = color;
        return this;
    }

    public BubbleBuilder alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Each call creates a new layout from the current values, so one builder can produce several
     * bubbles.
     */
    public BubbleFrameLayout build() {
        return new BubbleFrameLayout(this);
    }
}
