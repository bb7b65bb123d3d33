package com.tencent.submarine.business.framework.ui.uvmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a poster's labels, each in its corner: positions 1 to 4 are top left, top right, bottom left
 * and bottom right.
 */
public class UVMarkLabelView extends FrameLayout {
    public UVMarkLabelView(Context context) {
        super(context);
    }

    public UVMarkLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mRightTopIconTargetHeight;

    /** Lays the labels out over a poster of this size. */
    public void setMarkLabelLayout(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** The height of the label in the top right corner (its text is sized to fit). */
    public void setRightTopIconTargetHeight(int height) {
        mRightTopIconTargetHeight = height;
    }

    public void setLabelAttr(List<IMarkLabel> markLabels) {
        removeAllViews();
        if (markLabels == null) {
            return;
        }
        for (IMarkLabel label : markLabels) {
            TextView text = new TextView(getContext());
            text.setText(label.getHtmlText());
            if (label.getPosition() == 2 && mRightTopIconTargetHeight > 0) {
                text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mRightTopIconTargetHeight * 0.7f);
            }
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    gravityOf(label.getPosition())));
        }
    }

    private static int gravityOf(int position) {
        switch (position) {
            case 2:
                return Gravity.TOP | Gravity.END;
            case 3:
                return Gravity.BOTTOM | Gravity.START;
            case 4:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return Gravity.TOP | Gravity.START;
        }
    }
}
