/*
 * Top bar container whose left and right slots are ViewStubs, filled with layouts given either as
 * XML attributes or through the setters. The constructor inflates the bar and reads the two layout
 * ids, but nothing goes into the slots until init() runs. Until then, or when a slot has no
 * layout, getLeftView and getRightView return null.
 */
package com.tencent.submarine.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.submarine.R;

public class TopLayout extends ConstraintLayout {
    @LayoutRes
    private int leftViewResId = -1;
    @LayoutRes
    private int rightViewResId = -1;

    private ViewStub leftViewStub;
    private ViewStub rightViewStub;

    private View leftView;
    private View rightView;

    public TopLayout(Context context) {
        this(context, null);
    }

    public TopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_top, this);

        // 获取布局
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopLayout);
            // Indices 0 and 1 are the first two attributes of the TopLayout styleable, read as the
            // left and right layout. A missing attribute leaves -1.
            leftViewResId = typedArray.getResourceId(0, -1);
            rightViewResId = typedArray.getResourceId(1, -1);

            typedArray.recycle();
        }

        leftViewStub = findViewById(R.id.main_top_left_view_container);
        rightViewStub = findViewById(R.id.main_top_right_view_container);
    }

    /**
     * 设置左上角布局
     */
    public void setLeftViewResId(@LayoutRes int resId) {
        // The id is stored only when the stub exists, and it takes effect only if set before
        // init().
        if (leftViewStub != null) {
            leftViewResId = resId;
        }
    }

    /**
     * 设置右上角布局
     */
    public void setRightViewResId(@LayoutRes int resId) {
        if (rightViewStub != null) {
            rightViewResId = resId;
        }
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    /**
     * 初始化布局
     */
    public void init() {
        if (leftViewStub != null && leftViewResId > 0) {
            // A ViewStub is replaced by its inflated layout and can be inflated only once, so each
            // slot is filled by the first init() call.
            leftViewStub.setLayoutResource(leftViewResId);
            leftView = leftViewStub.inflate();
        }
        if (rightViewStub != null && rightViewResId > 0) {
            rightViewStub.setLayoutResource(rightViewResId);
            rightView = rightViewStub.inflate();
        }
    }

}
