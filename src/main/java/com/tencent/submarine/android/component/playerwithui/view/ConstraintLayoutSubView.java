/*
 * A RelativeLayout placed inside a ConstraintLayout that keeps its width from exceeding its
 * parent. After each layout it posts a check to the UI thread. If the laid-out width is larger
 * than the parent's measured width, it pins its width to the parent's. Once it sits to the right
 * of its left margin again, it goes back to MATCH_CONSTRAINT. For example, with a parent of 1000
 * px and this view laid out from 0 to 1200, the width becomes 1000.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqlive.utils.UiThread;

public class ConstraintLayoutSubView extends RelativeLayout {

    private boolean widthApplied;

    public ConstraintLayoutSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayoutSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The cast assumes the parent is a ConstraintLayout; other layout params throw
        // ClassCastException here.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        View parentView = (View) getParent();
        int parentLeft = params.leftMargin;
        // Posted rather than run inline so requestLayout is not issued during the current layout
        // pass; the bounds captured here are the ones checked.
        UiThread.post(() -> updateWidth(l, r, parentView, params, parentLeft));
    }

    private void updateWidth(int l, int r, View parentView, ConstraintLayout.LayoutParams params, int parentLeft) {
        if (isWidthExceeded(l, r, parentView)) {
            params.width = parentView.getMeasuredWidth();
            widthApplied = true;
            requestLayout();
        } else {
            // The pin is undone only if one was applied, which keeps this from requesting layout
            // again on every pass.
            if (l > parentLeft && widthApplied) {
                widthApplied = false;
                params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                requestLayout();
            }
        }
    }

    private boolean isWidthExceeded(int l, int r, View parentView) {
        return (r - l) > parentView.getMeasuredWidth();
    }
}
