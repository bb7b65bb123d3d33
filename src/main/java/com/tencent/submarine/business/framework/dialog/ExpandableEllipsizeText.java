/*
 * Picks the horizontal gravity after each layout, once the line count is known: a single line or
 * forced centring uses the one-line gravity, several lines use START; vertical centring is always
 * added.
 */
package com.tencent.submarine.business.framework.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The dialog message text: a single line takes the given horizontal gravity, several lines start
 * aligned unless centring is forced.
 */
public class ExpandableEllipsizeText extends TextView {
    /**
     * Horizontal gravity for one line, and for every line when centring is forced.
     */
    private int mOneLineHGravity = Gravity.CENTER;
    private boolean mForceCenterGravity;

    public ExpandableEllipsizeText(Context context) {
        super(context);
    }

    public ExpandableEllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableEllipsizeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOneLineHGravity(int gravity) {
        mOneLineHGravity = gravity;
        requestLayout();
    }

    public void setForceCenterGravitiy(boolean force) {
        mForceCenterGravity = force;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after super so getLineCount reflects the new layout.
        super.onLayout(changed, left, top, right, bottom);
        int gravity;
        if (mForceCenterGravity) {
            gravity = mOneLineHGravity;
        } else {
            // E.g. three lines, not forced, gives START | CENTER_VERTICAL.
            gravity = getLineCount() <= 1 ? mOneLineHGravity : Gravity.START;
        }
        int wanted = gravity | Gravity.CENTER_VERTICAL;
        // setGravity requests another layout when the gravity changes, so it is called only on a
        // real change to keep layouts from repeating.
        if (getGravity() != wanted) {
            setGravity(wanted);
        }
    }
}
