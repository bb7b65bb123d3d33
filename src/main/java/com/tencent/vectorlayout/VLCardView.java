package com.tencent.vectorlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one card: binding builds the card if needed and puts its rendered view in.
 */
public class VLCardView extends FrameLayout {
    private VLCard mCard;

    public VLCardView(Context context) {
        super(context);
    }

    public VLCardView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCard getCard() {
        return mCard;
    }

    /** The card bound now, or null. */
    public VLCard getCurrentCard() {
        return mCard;
    }

    /** The part of the card on screen changed (a scroll, new rows): lays the card out again. */
    public void notifyVisibleBoundsChanged() {
        requestLayout();
        invalidate();
    }

    /** Binds the card; unless forced, binding the card already bound does nothing. */
    public void bindCard(VLCard card, boolean force) {
        if (!force && card == mCard) {
            return;
        }
        bindCard(card);
    }

    public void bindCard(VLCard card) {
        mCard = card;
        removeAllViews();
        if (card == null) {
            return;
        }
        card.build();
        View view = card.getRootView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}
