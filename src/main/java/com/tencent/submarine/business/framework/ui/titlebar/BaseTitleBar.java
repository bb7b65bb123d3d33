/*
 * Builds a RelativeLayout with three fixed FrameLayout slots and a one-pixel divider along the
 * bottom that starts hidden. The back slot sits at the start, the tool slot at the end and the
 * title slot in the centre. Callers fill a slot by passing a view to its setter. The bar keeps
 * that view for the matching getter and swaps it into the slot's container, replacing whatever was
 * there.
 */
package com.tencent.submarine.business.framework.ui.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.submarine.business.framework.R;

/**
 * A page title bar: back view on the left, title in the middle, tool view on the right, and an
 * optional divider at the bottom.
 */
public class BaseTitleBar extends RelativeLayout {
    /**
     * The containers are made once and never change. Only their single child is replaced.
     */
    private final FrameLayout mBackContainer;
    private final FrameLayout mTitleContainer;
    private final FrameLayout mToolContainer;
    private final View mDivide;
    /**
     * These hold the last views passed to the setters. Each is null until set, and again after
     * null is passed.
     */
    private View mBackView;
    private TitleView mTitleView;
    private View mToolView;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ids from resources let other layout rules or lookups find each slot.
        mBackContainer = new FrameLayout(context);
        mBackContainer.setId(R.id.back_view_container);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_START);
        addView(mBackContainer, backParams);

        mToolContainer = new FrameLayout(context);
        mToolContainer.setId(R.id.tool_view_container);
        LayoutParams toolParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        toolParams.addRule(ALIGN_PARENT_END);
        addView(mToolContainer, toolParams);

        // The title container is added after both side slots, so it draws over them. Where a long
        // title overlaps a side slot, the title is on top.
        mTitleContainer = new FrameLayout(context);
        mTitleContainer.setId(R.id.title_view_container);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres against the whole bar, not the space between the side slots.
        // The title stays centred even when the back and tool views differ in width.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleContainer, titleParams);

        mDivide = new View(context);
        mDivide.setBackgroundColor(Color.LTGRAY);
        // Hidden by default. showDivide(true) makes it visible.
        mDivide.setVisibility(GONE);
        // The height of 1 is in raw pixels, not dp.
        LayoutParams divideParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divideParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivide, divideParams);
    }

    public View getBackView() {
        return mBackView;
    }

    public void setBackView(View backView) {
        mBackView = backView;
        // setChild empties the slot first, so each container holds at most one view.
        setChild(mBackContainer, backView);
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public void setTitleView(TitleView titleView) {
        mTitleView = titleView;
        setChild(mTitleContainer, titleView);
    }

    public View getToolView() {
        return mToolView;
    }

    public void setToolView(View toolView) {
        mToolView = toolView;
        setChild(mToolContainer, toolView);
    }

    public void showDivide(boolean show) {
        mDivide.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Removes any previous child, then adds the new one at wrap width, full height and centred.
     * Passing null leaves the slot empty. A child that already has another parent makes addView
     * throw.
     */
    private static void setChild(FrameLayout container, View child) {
        container.removeAllViews();
        if (child != null) {
            container.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }
}
