package com.tencent.submarine.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;

/**
 * The full-screen player's container: a touch that starts in the thin strips at its left and right
 * edges (where the system's back gesture starts) is kept from its children.
 */
public class EdgeInterceptLayout extends FrameLayout {
    private static final int EDGE_DP = 10;

    public EdgeInterceptLayout(Context context) {
        this(context, null);
    }

    public EdgeInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int edge = UIUtils.dip2px(EDGE_DP);
            if (ev.getX() < edge || ev.getX() > getWidth() - edge) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
