/*
 * Concrete three-card view with no behaviour of its own. Each constructor passes straight to
 * AbstractQAdImmersiveThreeCardView, which holds the card logic.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveThreeCardView;

/** The three float cards at the bottom of an immersive ad page. */
public class QAdInteractiveImmersiveThreeCardView extends AbstractQAdImmersiveThreeCardView {
    public QAdInteractiveImmersiveThreeCardView(Context context) {
        super(context);
    }

    public QAdInteractiveImmersiveThreeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three constructors let the view be built in code or inflated from XML, with or without a
     * style attribute.
     */
    public QAdInteractiveImmersiveThreeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
