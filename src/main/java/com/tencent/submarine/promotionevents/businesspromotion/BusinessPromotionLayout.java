/*
 * Promotion content view for the local business route; its three constructors pass straight to the
 * super constructor, and it overrides only the default button text.
 */
package com.tencent.submarine.promotionevents.businesspromotion;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.promotionevents.util.RoutePromotionLayout;

/**
 * A local business promotion opened by the LocalPromotion route (as a dialog or a page).
 */
public class BusinessPromotionLayout extends RoutePromotionLayout {
    public BusinessPromotionLayout(Context context) {
        super(context);
    }

    public BusinessPromotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessPromotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The label comes from the promotionevents module's strings, named through the full R path.
     */
    @Override
    protected String getDefaultButtonText() {
        return getResources().getString(com.tencent.submarine.promotionevents.R.string.promotion_button);
    }
}
