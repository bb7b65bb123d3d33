/*
 * Login-state red envelope panel that only inflates its layout into itself; all three constructors
 * lead to the last one.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.submarine.promotionevents.R;

public class RedEnvelopeLoginView extends ConstraintLayout {
    public RedEnvelopeLoginView(Context context) {
        this(context, null);
    }

    public RedEnvelopeLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout is attached as children of this view.
        inflate(context, R.layout.layout_redenvelope_login, this);
    }
}
