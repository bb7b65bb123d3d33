/*
 * Gives the normal splash logo the full parent width at the bottom, with a height of 288/1080 of
 * the screen width, and names its layout resource.
 */
package com.tencent.submarine.ui.logo;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadsplash.template.ILogoGenerator;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.R;

public class NormalLogoGenerator implements ILogoGenerator {

    @Override
    public FrameLayout.LayoutParams getLogoViewParams() {
        // The product is divided by a float, so the fraction survives until the final cast; a 720
        // px screen gives 192 px.
        int logoHeight = (int) (AppUIUtils.getScreenWidth() * 288 / 1080f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    @Override
    public int getLogoViewId() {
        return R.layout.layout_splash_logo_normal;
    }
}
