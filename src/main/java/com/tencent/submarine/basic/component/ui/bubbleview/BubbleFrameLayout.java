/*
 * FrameLayout that paints itself as a filled rounded rectangle with a triangular pointer on one
 * side, and can attach itself to the root of a view hierarchy so the pointer tip sits at a given
 * point. Geometry comes from a BubbleBuilder, either passed in or rebuilt from XML attributes.
 * init converts it to pixels, sets padding and paint, and builds the triangle path once. At draw
 * time renderBubbleLegMatrix rotates and moves that triangle onto the chosen edge, and onDraw
 * fills it together with the inset rectangle.
 */
package com.tencent.submarine.basic.component.ui.bubbleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.component.R;

public class BubbleFrameLayout extends FrameLayout {
    /**
     * 尖头方向
     */
    public enum BubbleOrientation {
        TOP, LEFT, RIGHT, BOTTOM
    }

    private int triangleWidth;
    private int triangleHeight;
    private int triangleOffset; //三角和边缘的offset
    private BubbleOrientation triangleOrientation;
    private float cornerRadius;//圆角

    private Context mContext;
    /**
     * Set to twice the triangle height on every side, which keeps children clear of the
     * rectangle's inset and the triangle area.
     */
    private int padding;//内边距
    private int color;
    private float alpha;

    private BubbleFrameLayout(Context context) {
        super(context);
    }

    public BubbleFrameLayout(BubbleBuilder bubbleBuilder) {
        super(bubbleBuilder.getmContext());
        init(bubbleBuilder);
    }

    public BubbleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        // Dimensions are read in pixels and divided by density to get dp, because init converts
        // them back with dip2px; at density 3, a 30px width becomes 10 and then 30px again. Corner
        // radius defaults to 8dp, color to R.color.black_30, alpha to 1, and direction to 1, which
        // is left.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        float density = context.getResources().getDisplayMetrics().density;
        int triangleWidth = Math.round(typedArray.getDimension(R.styleable.BubbleLayout_triangle_width, 0) / density);
        int triangleHeight = Math.round(typedArray.getDimension(R.styleable.BubbleLayout_triangle_height, 0) / density);
        int triangleOffset = Math.round(typedArray.getDimension(R.styleable.BubbleLayout_triangle_offset, 0) / density);
        int direction = typedArray.getInteger(R.styleable.BubbleLayout_direction, 1);
        int cornerRadius = Math.round(typedArray.getDimension(R.styleable.BubbleLayout_corner_radius, 8 * density) / density);
        int backgroundColor = typedArray.getColor(R.styleable.BubbleLayout_background_color, context.getResources().getColor(R.color.black_30));
        float alpha = typedArray.getFloat(R.styleable.BubbleLayout_alpha, 1.0f);
        typedArray.recycle();
        BubbleOrientation orientation;
        // direction 属性值：1 左，3 右，4 下，其余为上
        switch (direction) {
            case 1:
                orientation = BubbleOrientation.LEFT;
                break;
            case 3:
                orientation = BubbleOrientation.RIGHT;
                break;
            case 4:
                orientation = BubbleOrientation.BOTTOM;
                break;
            default:
                orientation = BubbleOrientation.TOP;
        }
        init(new BubbleBuilder(context).cornerRadius(cornerRadius).triangleHeight(triangleHeight).triangleWidth(triangleWidth).triangleOffset(triangleOffset).triangleOrientation(orientation).alpha(alpha).color(backgroundColor));
    }

    /**
     * Positions the bubble relative to the window's decor view.
     */
    public void showBubbleInWindow(Window window, int left, int top, BubbleOrientation triangleOrientation) {
        showBubbleToView(window.getDecorView(), left, top, triangleOrientation);
    }

    /**
     * left and top are offsets from baseView's top-left corner. They become margins relative to
     * the root view, and a posted translation then shifts the bubble so its pointer, not its
     * corner, lands on that point.
     */
    public void showBubbleToView(View baseView, final int left, final int top, BubbleOrientation triangleOrientation) {
        this.triangleOrientation = triangleOrientation;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.TOP;
        final int[] location = {left, top};
        //获取相对父控件的坐标位置
        getLocation(baseView, location);
        final BubbleFrameLayout child = this;
        // Deferred with post because the shift depends on getWidth and getHeight, which stay 0
        // until the bubble has been added and laid out.
        post(new Runnable() {
            @Override
            public void run() {
                int animate_value_x = 0;
                int animate_value_y = 0;
                // For TOP with triangle width 20px, height 10px and offset 5px,
                // getPointToOffsetEdge is 25, so the bubble moves 25px left and its tip, drawn
                // 25px from the left edge when the bubble is at least 50px wide, lands on the
                // point. BOTTOM also moves the bubble up by its full height, and RIGHT moves it
                // left by its full width.
                switch (BubbleFrameLayout.this.triangleOrientation) {
                    case TOP:
                        animate_value_x = -1 * getPointToOffsetEdge();
                        animate_value_y = 0;
                        break;
                    case BOTTOM:
                        animate_value_x = -1 * getPointToOffsetEdge();
                        animate_value_y = -1 * getHeight();
                        break;
                    case LEFT:
                        animate_value_x = 0;
                        animate_value_y = -1 * (getHeight() - getPointToOffsetEdge());
                        break;
                    case RIGHT:
                        animate_value_x = -1 * getWidth();
                        animate_value_y = -1 * (getHeight() - getPointToOffsetEdge());
                        break;
                    default:
                        break;
                }
                child.setTranslationX(animate_value_x);
                child.setTranslationY(animate_value_y);
            }
        });
        lp.setMargins(location[0], location[1], 0, 0);
        // If the root is not a ViewGroup, nothing is added.
        if (baseView.getRootView() instanceof ViewGroup) {
            ((ViewGroup) baseView.getRootView()).addView(child, lp);
        }
    }

    /**
     * Adds the left and top of view and of each ancestor, stopping at the first view whose parent
     * is not a View, so the array ends as the offset within the root. Example: start (5, 0),
     * baseView at left 10 inside a child of the root at left 40 gives x = 55. Null views and
     * arrays whose length is not 2 leave the array unchanged.
     */
    private void getLocation(View view, int[] reusableInts) {
        if (reusableInts == null || reusableInts.length != 2) {
            return;
        }
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        reusableInts[0] += view.getLeft();
        reusableInts[1] += view.getTop();
        getLocation((View) view.getParent(), reusableInts);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public Context getmContext() {
        return mContext;
    }

    public int getPadding() {
        return padding;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public int getTriangleOffset() {
        return triangleOffset;
    }

    public BubbleOrientation getTriangleOrientation() {
        return triangleOrientation;
    }


    public int getColor() {
        return color;
    }

    /**
     * Distance in pixels from the bubble's edge to the pointer's center line: the triangle-height
     * inset, plus the offset, plus half the width using integer division. It matches
     * triangleToLeftDistance, except that field keeps the fractional half.
     */
    public int getPointToOffsetEdge() {
        return triangleHeight + triangleOffset + triangleWidth / 2;
    }

    /**
     * Must run once per instance: makeTrianglePath appends to trianglePath, so a second call would
     * add a second triangle.
     */
    private void init(BubbleBuilder bubbleBuilder) {
        triangleWidth = bubbleBuilder.getTriangleWidth();
        triangleHeight = bubbleBuilder.getTriangleHeight();
        triangleOffset = bubbleBuilder.getTriangleOffset();
        triangleOrientation = bubbleBuilder.getTriangleOrientation();
        mContext = bubbleBuilder.getmContext();
        cornerRadius = bubbleBuilder.getCornerRadius();
        color = bubbleBuilder.getColor();
        alpha = bubbleBuilder.getAlpha();
        // Only the sizes are converted from dp to pixels; color and alpha are used as given.
        triangleWidth = UIUtils.dip2px(mContext, triangleWidth);
        triangleHeight = UIUtils.dip2px(mContext, triangleHeight);
        cornerRadius = UIUtils.dip2px(mContext, cornerRadius);
        triangleOffset = UIUtils.dip2px(mContext, triangleOffset);
        padding = 2 * triangleHeight;
        triangleToLeftDistance = triangleWidth / 2f + triangleHeight + triangleOffset;
        // Needed because FrameLayout, as a ViewGroup, otherwise skips onDraw, and the bubble shape
        // would not be painted.
        setWillNotDraw(false);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setStrokeCap(Paint.Cap.BUTT);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStrokeJoin(Paint.Join.MITER);
        mFillPaint.setColor(color);
        // Alpha applies to the whole view, children included, not only to the fill.
        setAlpha(alpha);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint);
        makeTrianglePath();
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Distance in pixels along the pointing edge from its start to the triangle's center, set in
     * init.
     */
    private float triangleToLeftDistance;
    /**
     * These fields are declared after init, but field initializers run before any constructor
     * body, so init can already use the paint and paths.
     */
    private final Path mPath = new Path();
    private final Path trianglePath = new Path();
    private final Paint mFillPaint = new Paint(Paint.DITHER_FLAG);

    /**
     * Triangle for a left-pointing bubble: tip at the origin, with its base triangleHeight to the
     * right, spanning triangleWidth centered on the x axis.
     */
    private void makeTrianglePath() {
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(triangleHeight, -1 * triangleWidth / 2f);
        trianglePath.lineTo(triangleHeight, triangleWidth / 2f);
        trianglePath.close();
    }

    /**
     * Places the tip on the chosen edge at triangleToLeftDistance from the edge's start, but never
     * farther than that same distance from its end: with a distance of 25 and width 40, min(25,
     * 15) puts it at 15. A rotation of 90, 180 or 270 degrees turns the left-pointing triangle up,
     * right or down, so its base lies triangleHeight inside the edge, on the rectangle drawn in
     * onDraw.
     */
    private Matrix renderBubbleLegMatrix(float width, float height) {
        float triangDistance = 0;
        Matrix triangleMatrix = new Matrix();
        switch (triangleOrientation) {
            case RIGHT:
                triangDistance = Math.min(triangleToLeftDistance, height - triangleToLeftDistance);
                triangleMatrix.postRotate(180);
                triangleMatrix.postTranslate(width, triangDistance);
                break;
            case TOP:
                triangDistance = Math.min(triangleToLeftDistance, width - triangleToLeftDistance);
                triangleMatrix.postRotate(90);
                triangleMatrix.postTranslate(triangDistance, 0);
                break;
            case BOTTOM:
                triangDistance = Math.min(triangleToLeftDistance, width - triangleToLeftDistance);
                triangleMatrix.postRotate(270);
                triangleMatrix.postTranslate(triangDistance, height);
                break;
            default:
                triangDistance = Math.min(triangleToLeftDistance, height - triangleToLeftDistance);
                triangleMatrix.postTranslate(0, triangDistance);
                break;
        }
        return triangleMatrix;
    }


    /**
     * The per-draw RectF and Matrix allocations are suppressed from lint.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        Matrix triangleMatrix = renderBubbleLegMatrix(width, height);
        // rewind clears the reused path before this frame's shapes are added.
        mPath.rewind();
        // The rectangle is inset by triangleHeight on every side regardless of direction, so the
        // triangle fits within the view bounds on whichever edge it sits.
        mPath.addRoundRect(new RectF(triangleHeight, triangleHeight, width - triangleHeight, height - triangleHeight), cornerRadius, cornerRadius, Path.Direction.CW);
        mPath.addPath(trianglePath, triangleMatrix);
        canvas.drawPath(mPath, mFillPaint);
    }
}
