/*
 * Promotion content view for the friend-invite route; it keeps the base layout's three
 * constructors, each passing straight to the super constructor, and overrides only the default
 * button text.
 */
package com.tencent.submarine.promotionevents.fission.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.promotionevents.util.RoutePromotionLayout;

/**
 * The "invite friends" promotion opened by the FissionInvite route (as a dialog or a page).
 */
public class FissionAutoLayout extends RoutePromotionLayout {
    public FissionAutoLayout(Context context) {
        super(context);
    }

    public FissionAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FissionAutoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The label comes from the promotionevents module's strings, named through the full R path.
     */
    @Override
    protected String getDefaultButtonText() {
        return getResources().getString(com.tencent.submarine.promotionevents.R.string.fission_invite_button);
    }
}
