package com.tencent.submarine.android.component.playerwithui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that a parent's forceLayout() does not mark for a new layout pass; its own
 * requestLayout() still lays it out.
 */
public class NoForceLayoutConstraintLayout extends ConstraintLayout {

    public NoForceLayoutConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void forceLayout() {
    }
}
